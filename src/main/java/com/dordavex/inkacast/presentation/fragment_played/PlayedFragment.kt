/*
 * Shows the user's played videos in a list fed by a VideoViewModel shared with the host
 * MainActivity. Each row can be played, cast, downloaded or deleted through the
 * VideoActionListener callbacks. The view model's videos LiveData drives the list, and both
 * onResume and a local broadcast carrying the Chromecast stop state ask it to reload. While the
 * fragment is resumed, a MediaRouter callback scans for cast routes and reveals the cast button
 * when one is added. The theme comes from the stored preference and from DarkModeListener toggles,
 * and is pushed to the adapter and to three backgrounds.
 */
package com.dordavex.inkacast.presentation.fragment_played

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.mediarouter.media.MediaControlIntent
import androidx.mediarouter.media.MediaRouteSelector
import androidx.mediarouter.media.MediaRouter
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.dordavex.inkacast.R
import com.dordavex.inkacast.presentation.DarkModeListener
import com.dordavex.inkacast.presentation.main.MainActivity
import com.dordavex.inkacast.presentation.activity_player.PlayerActivity
import com.dordavex.inkacast.presentation.fragment_played.viewModel.VideoViewModel
import com.dordavex.inkacast.utils.contextapp.ContextApp
import com.dordavex.inkacast.databinding.FragmentPlayedBinding
import app.dialog.ConfirmDialog
import app.model.Video
import app.played.menu.PlayedAdapter
import app.played.menu.VideoActionListener
import app.video.VideoLocal
import java.io.File
import web.CustomDownloadListener

class PlayedFragment : Fragment(), VideoActionListener, DarkModeListener {

    /**
     * Set in onCreateView; reading binding before then throws because the lateinit is still unset.
     */
    private lateinit var _binding: FragmentPlayedBinding
    private val binding get() = _binding
    /**
     * Set in onViewCreated by casting the host, so this fragment only works inside a MainActivity.
     */
    private lateinit var mActivity: MainActivity
    lateinit var mAdapter: PlayedAdapter

    /**
     * Scoped to the activity through ViewModelProvider(requireActivity()), so the instance and its
     * LiveData are shared with other users of that activity's store.
     */
    lateinit var mVideoViewModel: VideoViewModel
    private lateinit var mediaRouter: MediaRouter
    private lateinit var routeSelector: MediaRouteSelector
    private lateinit var mediaRouterCallback: MediaRouter.Callback
    private lateinit var confirmDialog: ConfirmDialog
    /**
     * Passed to the delete dialog, and refreshed in onViewCreated, onResume and onToggle.
     */
    private var isDarkTheme = false

    /**
     * Reloads the list only when the IS_CLOSE extra equals STATE_STOP_CHROMECAST; any other value
     * or a missing extra does nothing.
     */
    private val stopChromecastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.getStringExtra("IS_CLOSE")) {
                "STATE_STOP_CHROMECAST" -> {
                    mVideoViewModel.getVideos()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mVideoViewModel = ViewModelProvider(requireActivity())[VideoViewModel::class.java]

        // Registered in onCreate and unregistered in onDestroy, so it outlives each view; only
        // intents with action ALARM_TRIGGERED reach it.
        LocalBroadcastManager.getInstance(requireContext()).apply {
            val intentFilter = IntentFilter("ALARM_TRIGGERED")
            registerReceiver(stopChromecastReceiver, intentFilter)
        }

        // Any route supporting live audio, live video or remote playback counts as a match during
        // discovery.
        routeSelector = MediaRouteSelector.Builder().apply {
            addControlCategory(MediaControlIntent.CATEGORY_LIVE_AUDIO)
            addControlCategory(MediaControlIntent.CATEGORY_LIVE_VIDEO)
            addControlCategory(MediaControlIntent.CATEGORY_REMOTE_PLAYBACK)
        }.build()
        mediaRouter = MediaRouter.getInstance(requireContext())

        // Only added routes change the UI; removals and changes leave the button as it is.
        mediaRouterCallback = object : MediaRouter.Callback() {
            override fun onRouteAdded(router: MediaRouter, route: MediaRouter.RouteInfo) {
                // This touches binding, which is safe to read here because the callback is only
                // registered from onResume to onPause, after onViewCreated.
                binding.mediaRouteBtn.visibility = View.VISIBLE
                mActivity.setupCastButton(binding.mediaRouteBtn)
            }

            override fun onRouteRemoved(router: MediaRouter, route: MediaRouter.RouteInfo) {}
            override fun onRouteChanged(router: MediaRouter, route: MediaRouter.RouteInfo) {}
        }
    }

    // The receiver registered in onCreate leaves with the fragment.
    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(stopChromecastReceiver)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // attachToParent is false because the fragment manager attaches the returned root itself.
        _binding = FragmentPlayedBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        isDarkTheme = ContextApp.getPrefs().isDarkMode()
        mActivity = activity as MainActivity

        // Starts empty; rows arrive from the videos observer below.
        mAdapter = PlayedAdapter(ArrayList(), this)
        binding.rvVideosPlayed.apply {
            setHasFixedSize(true)
            adapter = mAdapter
            layoutManager = LinearLayoutManager(requireContext())
        }
        binding.rvVideosPlayed.scheduleLayoutAnimation()
        // Bound to viewLifecycleOwner, so the observer is dropped with the view and a re-created
        // view does not stack duplicates. A non-empty list replaces every adapter row; an empty
        // one shows the empty state. In both cases the loading layout is hidden.
        mVideoViewModel.videos.observe(
            viewLifecycleOwner,
            Observer { videos ->
                if (videos.isNotEmpty()) {
                    binding.rvVideosPlayed.visibility = View.VISIBLE
                    binding.llLoading.visibility = View.GONE

                    mAdapter.videos.clear()
                    mAdapter.videos.addAll(videos)
                    mAdapter.notifyDataSetChanged()

                } else {
                    binding.rvVideosPlayed.visibility = View.GONE
                    binding.llEmpty.visibility = View.VISIBLE
                    binding.llLoading.visibility = View.GONE
                }
            }
        )

        binding.icBackPage.setOnClickListener {
            mActivity.onBackPressedDispatcher.onBackPressed()
        }

        // Set up here whether or not a route exists; the route callback sets it up again when one
        // appears.
        mActivity.setupCastButton(binding.mediaRouteBtn)

        confirmDialog = ConfirmDialog(requireActivity())

        //APLICAR TEMA EN ADAPTADOR
        mAdapter.darkMode = isDarkTheme
        mAdapter.notifyDataSetChanged()
        applyTheme(isDarkTheme)
    }

    override fun onResume() {
        super.onResume()

        // Only the field is refreshed; the adapter and backgrounds keep the theme applied in
        // onViewCreated or onToggle.
        isDarkTheme = ContextApp.getPrefs().isDarkMode()

        val adRequest = AdRequest.Builder().build()
        InterstitialAd.load(
            requireContext(),
            getString(R.string.admod_interstitial_id),
            adRequest,
            object : InterstitialAdLoadCallback() {}
        )

        // Hidden before each reload; the observer shows it again only if the reload yields an
        // empty list.
        binding.llEmpty.visibility = View.GONE
        mVideoViewModel.getVideos()
        mediaRouter.addCallback(
            routeSelector,
            mediaRouterCallback,
            MediaRouter.CALLBACK_FLAG_REQUEST_DISCOVERY or MediaRouter.CALLBACK_FLAG_PERFORM_ACTIVE_SCAN
        )
    }

    override fun onPause() {
        mediaRouter.removeCallback(mediaRouterCallback)
        super.onPause()
    }

    override fun playVideo(video: Video) {
        // A non-null remoteMediaClient means a cast session is active, so the video goes to the
        // cast device instead of the local player.
        if (MainActivity.remoteMediaClient != null) {
            // A file on the phone goes through the app's file server, an online URL to the TV as it is.
            if (URLUtil.isNetworkUrl(video.url)) {
                mActivity.castRemoteVideo(video)
            } else {
                val file = File(video.url)
                // Uses the parent folder name, or an empty string when the path has no parent, and
                // the file size in bytes as text; File.length() returns 0 for a missing file.
                mActivity.castLocalVideo(VideoLocal(video.id.toString(), video.title, video.duration, file.parentFile?.name ?: "",
                    file.length().toString(), video.url, Uri.fromFile(file), video.creationTime.toString()))
            }
        } else {
            val playerActivityIntent = Intent(requireContext(), PlayerActivity::class.java)
            playerActivityIntent.putExtra("titleVideo", video.title)
            playerActivityIntent.putExtra("urlVideo", video.url)
            playerActivityIntent.putExtra("typeVideo", video.type)
            playerActivityIntent.putExtra("idVideo", video.id.toString())
            // Numeric fields are sent as String extras, so they must be read back as strings.
            playerActivityIntent.putExtra("currentMilliseconds", video.currentMilliseconds.toString())
            // Any URL containing "storage", such as "/storage/emulated/0/Movies/a.mp4", is marked
            // fileMemory; every other URL is marked extract.
            playerActivityIntent.putExtra(
                "fromComponent",
                if (video.url.contains("storage")) "fileMemory" else "extract"
            )
            startActivity(playerActivityIntent)
        }
    }

    /** Starts the video's download as the page downloads start: m3u8 or hls to the HLS service, mp4 to the mp4 one. */
    override fun downloadVideo(video: Video) {
        val isHls = video.url.contains("hls") || video.url.contains("m3u8") || video.type.contains("m3u8")
        if (isHls || video.url.contains("mp4") || video.type.contains("mp4")) {
            CustomDownloadListener.startDownload(requireContext(), video.url, video.title, isHls)
        }
    }

    override fun onToggle(isDark: Boolean) {
        isDarkTheme = isDark

        // Notifica al adaptador del cambio y aplica el tema en los layouts
        mAdapter.darkMode = isDark
        mAdapter.notifyDataSetChanged()
        applyTheme(isDark)
    }

    override fun onDeleteVideo(video: Video) {
        // The trailing block runs only when the user confirms; the dialog is styled from the
        // current theme flag.
        confirmDialog.setup(
            title = getString(R.string.delete_tile_video),
            description = getString(R.string.delete_description_video),
            negativeText = getString(R.string.cancel),
            positiveText = getString(R.string.delete),
            isDarkTheme
        ) {
            mVideoViewModel.deleteVideo(video)

            // The row leaves the adapter at once, without waiting for the view model's result;
            // indexOf relies on Video equality, and -1 means the row is already gone.
            val index = mAdapter.videos.indexOf(video)
            if (index != -1) {
                mAdapter.videos.removeAt(index)
                mAdapter.notifyItemRemoved(index)  // Notifica al RecyclerView que un elemento fue eliminado
            }

            // One observer at a time: the previous delete's observer goes first.
            mVideoViewModel.deleted.removeObservers(viewLifecycleOwner)
            // When deleted reports true, a reload is requested only if one row or none remains, so
            // an emptied list reaches the empty state through the videos observer.
            mVideoViewModel.deleted.observe(
                viewLifecycleOwner,
                Observer { deleted ->
                    if (deleted) {
                        requireActivity().runOnUiThread {
                            if (mAdapter.itemCount <= 1) mVideoViewModel.getVideos()
                        }
                    }
                }
            )
        }
        confirmDialog.show()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_fragment, menu)
    }

    /**
     * Returns true for action_menu to mark it handled; other items fall back to the default
     * handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_menu -> {
                mActivity.openDrawer()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    /**
     * Paints the list, loading and empty layouts one color: "#202024" when dark, "#F4F4F4"
     * otherwise. Row colors come from the adapter's darkMode flag instead.
     */
    private fun applyTheme(isDark: Boolean) {
        val backgroundColor = if (isDark) "#202024" else "#F4F4F4"
        binding.rvVideosPlayed.setBackgroundColor(Color.parseColor(backgroundColor))
        binding.llLoading.setBackgroundColor(Color.parseColor(backgroundColor))
        binding.llEmpty.setBackgroundColor(Color.parseColor(backgroundColor))
    }
}
