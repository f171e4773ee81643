/*
 * Fetches an M3U playlist from the URL passed in the navigation arguments, parses it into LiveItem
 * entries, lists them, and plays a tapped entry either in StreamActivity or on a connected Cast
 * device. onCreateView must run first because setupViews and onToggle dereference binding with !!.
 * setupViews configures the list, launches the download through RetrofitClient, hands the raw text
 * to parseM3u8 and swaps the result into the adapter. playItem stores the chosen video in
 * MainActivity.currentVideo, then picks local or remote playback from
 * MainActivity.remoteMediaClient. Dark-mode preferences set the loading overlay and container
 * colours.
 */
package com.dordavex.inkacast.presentation.fragment_live

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.coroutineScope
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaLoadRequestData
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.common.images.WebImage
import com.dordavex.inkacast.R
import com.dordavex.inkacast.presentation.CastStatusListener
import com.dordavex.inkacast.presentation.main.MainActivity
import com.dordavex.inkacast.presentation.DarkModeListener
import com.dordavex.inkacast.presentation.activity_player.StreamActivity
import com.dordavex.inkacast.utils.contextapp.ContextApp
import app.live.LiveAdapter
import app.live.LiveListener
import app.model.Video
import channels.LiveItem
import com.dordavex.inkacast.databinding.FragmentIptvBinding
import app.listeners.NavigateUpClickListener
import retrofit2.converter.scalars.ScalarsConverterFactory
import org.json.JSONObject
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Url
import kotlin.random.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class IptvFragment : Fragment(), LiveListener, DarkModeListener {
    var binding: FragmentIptvBinding? = null
    lateinit var mAdapter: LiveAdapter
    lateinit var mActivity: MainActivity
    lateinit var url: String
    lateinit var name: String

    companion object {
        fun parseM3u8(m3u8Content: String): ArrayList<LiveItem> {
            val items = ArrayList<LiveItem>()
            // lines() splits on "\n", "\r\n" and "\r", so CRLF playlists give clean titles and URLs.
            val lines = m3u8Content.lines()
            var title = ""
            var logo = ""

            for (line in lines) {
                if (line.startsWith("#EXTINF")) {
                    title = line.substringAfter(",") // Extrai o título da live
                    logo =
                        if (line.contains("tvg-logo=\"")) line.substringAfter("tvg-logo=\"")
                            .substringBefore("\"") else ""
                } else if (line.startsWith("http")) {
                    // A fresh random Long per item, so the same entry gets a different id each
                    // time the playlist is loaded.
                    val id = Random.nextLong()
                    items.add(LiveItem(title, line, logo, id))
                }
            }

            return items
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentIptvBinding.bind(
            inflater.inflate(
                R.layout.fragment_iptv,
                container,
                false
            )
        )
        return binding!!.root
    }

    interface M3u8Service {
        @GET("")
        suspend fun fetchM3u8(@Url url: String): String
    }

    /**
     * Shared singleton across fragment instances; the service proxy is built on first access to
     * m3u8Service.
     */
    object RetrofitClient {
        private val retrofit = Retrofit.Builder()
            .baseUrl("http://dummy.url/") // A URL será substituída pelo @Url
            .addConverterFactory(ScalarsConverterFactory.create())
            .build()

        val m3u8Service: M3u8Service by lazy {
            retrofit.create(M3u8Service::class.java)
        }
    }

    /**
     * Called from the adapter through LiveListener. Every path sets currentVideo. When
     * MainActivity.remoteMediaClient is set but the current cast session or its client is null,
     * nothing is played.
     */
    override fun playItem(item: LiveItem) {
        val video = Video(
            title = item.title,
            website = item.url,
            url = item.url,
            type = "m3u",
            currentMilliseconds = 0,
            duration = 0,
            creationTime = System.currentTimeMillis(),
            isPlayed = false
        )
        MainActivity.currentVideo = video
        if (MainActivity.remoteMediaClient == null) {
            val i = Intent(requireContext(), StreamActivity::class.java)
            i.putExtra("titleVideo", item.title)
            i.putExtra("urlVideo", item.url)
            i.putExtra("typeVideo", "m3u8")
            i.putExtra("fromComponent", "extract")
            startActivity(i)
        } else {
            val castSession = mActivity.castContext.sessionManager.currentCastSession
            if (castSession != null && castSession.remoteMediaClient != null) {
                val remoteMediaClient = castSession.remoteMediaClient
                val mediaMetadata =
                    MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE).apply {
                        putString(MediaMetadata.KEY_TITLE, item.title)
                        addImage(
                            WebImage(
                                Uri.parse("https://cdn.example/img/splashscreen_chrome_night.png"),
                                0,
                                0
                            )
                        )
                        putString(MediaMetadata.KEY_SUBTITLE, ContextApp.getInstance().castSubtitle)
                    }
                val webVideoItem: JSONObject = JSONObject().put(
                    "mediaItem", JSONObject().also {
                        it.put("uri", item.url)
                        it.put("mediaId", item.id)
                        it.put("title", item.title)
                        it.put("subtitle", item.logo)
                    }
                )
                // The stream URL doubles as the content ID. 1000 * 1000 gives a duration of
                // 1,000,000 ms, about 16.7 minutes.
                val mediaInfo = MediaInfo.Builder(item.url).apply {
                    setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                    setContentType("video/mp4")
                    setMetadata(mediaMetadata)
                    setStreamDuration(1000 * 1000)
                    setCustomData(webVideoItem)
                }.build()
                // Prepare and Set Media Information
                remoteMediaClient?.load(
                    MediaLoadRequestData.Builder().setMediaInfo(mediaInfo)
                        .setAutoplay(true)
                        .setCurrentTime(-1).setPlaybackRate(1.0).build()
                )
                remoteMediaClient?.play()
                // The elvis return exits playItem if the client is null, so no listener is built
                // around a missing client.
                remoteMediaClient?.registerCallback(
                    CastStatusListener(
                        remoteMediaClient
                            ?: return, mActivity
                    )
                )
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupViews(view)
    }

    /**
     * mActivity is assigned here, and playItem's cast branch reads it. A host that is not
     * MainActivity makes the cast throw.
     */
    private fun setupViews(view: View) {
        // Get The Activity
        mActivity = activity as MainActivity

        // Setup RouteBtn
        mActivity.setupCastButton(binding!!.mediaRouteBtn)

        //Inflate Adapter
        mAdapter = LiveAdapter(ArrayList(), this)
        // Set Recycleview Parameters
        binding!!.rvHistory.apply {
            setHasFixedSize(true)
            adapter = mAdapter
            layoutManager = LinearLayoutManager(requireContext())
            scheduleLayoutAnimation()
        }
        // Reads the arguments through the navArgs delegate. toString turns a null argument into
        // the text "null".
        val args: IptvFragmentArgs by navArgs()
        this.url = args.url.toString()
        name = args.name.toString()
        // The coroutine is bound to the fragment's lifecycle and is cancelled when that lifecycle
        // is destroyed. The suspend Retrofit call runs its network work off the main thread.
        lifecycle.coroutineScope.launch {
            try {
                val response =
                    RetrofitClient.m3u8Service.fetchM3u8(this@IptvFragment.url)
                val parsedItems = parseM3u8(response)
                withContext(Dispatchers.Main) {
                    // The loading overlay is hidden only on success. After an error it stays
                    // visible beneath the toast.
                    binding!!.llLoading.visibility = View.GONE
                    // Replaces the previous list completely instead of appending, so a repeated
                    // load does not duplicate entries.
                    mAdapter.items.clear()
                    mAdapter.items.addAll(parsedItems)
                    mAdapter.notifyDataSetChanged()
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    Toast.makeText(requireContext(), "Error: ${e.message}", Toast.LENGTH_LONG)
                        .show()
                }
            }
        }

        // Set Title
        binding!!.tvTitle.text = this@IptvFragment.name
        //OnClickListener
        val listener = NavigateUpClickListener(2, this)
        binding!!.icBackPage.setOnClickListener(listener)

        // Theme Settings
        val themeSettings = ContextApp.getPrefs()
        //Set UI To Theme
        mAdapter.darkMode = themeSettings.isDarkMode()
        mAdapter.notifyDataSetChanged()
        val background = if (themeSettings.isDarkMode()) {
            "#202024"
        } else {
            "#F4F4F4"
        }
        binding!!.llLoading.setBackgroundColor(Color.parseColor(background))
        binding!!.svContainer.setBackgroundColor(Color.parseColor(background))
    }

    /**
     * Only the loading overlay is recoloured here; svContainer and the adapter's darkMode keep the
     * colours chosen in setupViews.
     */
    override fun onToggle(darkMode: Boolean) {
        binding!!.llLoading.setBackgroundColor(
            Color.parseColor(
                if (darkMode) {
                    "#202024"
                } else {
                    "#F4F4F4"
                }
            )
        )
    }
}
