/*
 * Lists the videos of one device folder, chosen by the bucket id and path passed as arguments, and
 * lets the user play, cast or inspect each one. onCreate reads the arguments and builds the
 * media-route discovery; onViewCreated sets up the list, then queries MediaStore on an IO
 * coroutine and hands the rows to LocalVideoAdapter on the main thread. The adapter calls back
 * into playFile, castFile and showProperties. The binding and the query job live from view
 * creation to onDestroyView, route discovery runs only between onResume and onPause, and an
 * interstitial is loaded ahead of time and shown on some plays.
 */
package com.dordavex.inkacast.presentation.fragment_files

import android.app.AlertDialog
import android.content.Intent
import android.database.Cursor
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.mediarouter.media.MediaControlIntent
import androidx.mediarouter.media.MediaRouteSelector
import androidx.mediarouter.media.MediaRouter
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.dordavex.inkacast.R
import com.dordavex.inkacast.presentation.main.MainActivity
import com.dordavex.inkacast.presentation.DarkModeListener
import com.dordavex.inkacast.presentation.activity_player.PlayerActivity
import com.dordavex.inkacast.utils.contextapp.ContextApp
import com.dordavex.inkacast.utils.contextapp.GoogleMobileAdsConsentManager

import app.videos.LocalVideoActionListener
import app.videos.LocalVideoAdapter
import com.dordavex.inkacast.databinding.FragmentFilesBinding
import app.video.VideoLocal

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FilesFragment : Fragment(), LocalVideoActionListener, CoroutineScope, DarkModeListener {

    companion object {
        /**
         * Starting value of clickCount, the play counter that decides when the interstitial is
         * shown.
         */
        const val INITIAL_COUNT = 0
    }

    private lateinit var job: Job
    /**
     * Reading this before job is assigned in onViewCreated throws, so launch must come after job =
     * Job().
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    private var _binding: FragmentFilesBinding? = null
    /**
     * Throws outside the window from onCreateView to onDestroyView; the route callback and
     * applyTheme depend on running inside it.
     */
    private val binding get() = _binding!!
    private lateinit var idBucket: String
    private var folderPath: String? = null
    private lateinit var folderTitle: String
    private var videoList: MutableList<VideoLocal>? = null
    lateinit var mActivity: MainActivity
    private lateinit var mAdapter: LocalVideoAdapter

    private lateinit var googleMobileAdsConsentManager: GoogleMobileAdsConsentManager
    var interstitialAd: InterstitialAd? = null
    var isAdLoading = false
    /**
     * Kept per fragment instance, so it starts again from zero whenever the fragment is recreated.
     */
    private var clickCount = INITIAL_COUNT

    private lateinit var mediaRouter: MediaRouter
    private lateinit var routeSelector: MediaRouteSelector
    private lateinit var mediaRouterCallback: MediaRouter.Callback

    private var isDarkTheme = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing argument turns into the text "null" here, because toString is called on the
        // nullable result.
        folderTitle = arguments?.getString("folder_title").toString()
        idBucket = arguments?.getString("id_bucket").toString()
        folderPath = arguments?.getString("folder_path")

        routeSelector = MediaRouteSelector.Builder().apply {
            addControlCategory(MediaControlIntent.CATEGORY_LIVE_AUDIO)
            addControlCategory(MediaControlIntent.CATEGORY_LIVE_VIDEO)
            addControlCategory(MediaControlIntent.CATEGORY_REMOTE_PLAYBACK)
        }.build()

        mediaRouter = MediaRouter.getInstance(requireContext())
        mediaRouterCallback = object : MediaRouter.Callback() {
            // Runs only while registered (onResume to onPause), when the view and mActivity are
            // already set. Nothing hides the button again, because the remove and change handlers
            // are empty.
            override fun onRouteAdded(router: MediaRouter, route: MediaRouter.RouteInfo) {
                binding.mediaRouteBtn.visibility = View.VISIBLE
                mActivity.setupCastButton(binding.mediaRouteBtn)
            }
            override fun onRouteRemoved(router: MediaRouter, route: MediaRouter.RouteInfo) {}
            override fun onRouteChanged(router: MediaRouter, route: MediaRouter.RouteInfo) {}
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
    ): View? {
        // The inflated view is bound once and the binding stored before the root is returned, so
        // later code reads views through binding.
        return inflater.inflate(R.layout.fragment_files, container, false)
            .let { FragmentFilesBinding.bind(it) }
            .also { _binding = it }
            .root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The fragment must be hosted by MainActivity, or this cast throws.
        mActivity = activity as MainActivity

        // The theme's dark flag drives the adapter state and the colors chosen in applyTheme.
        isDarkTheme = ContextApp.getPrefs().isDarkMode()

        mAdapter = LocalVideoAdapter(mutableListOf(), this)

        binding.rvFiles.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(requireActivity())
            adapter = mAdapter
        }

        binding.tvTitle.text = folderTitle

        binding.icBackPage.setOnClickListener {
            findNavController().navigateUp()
        }

        mActivity.setupCastButton(binding.mediaRouteBtn)

        mAdapter.setDarkMode(isDarkTheme)
        // The list is still empty here; this redraw only applies the dark flag set on the adapter
        // just above.
        mAdapter.notifyDataSetChanged()

        job = Job()
        // Dispatchers.IO replaces the main dispatcher but keeps job as the parent, so cancelling
        // job in onDestroyView also cancels this query.
        launch(Dispatchers.IO) {
            val videosLocal = ArrayList<VideoLocal>()

            val projection = arrayOf(
                MediaStore.Video.VideoColumns.TITLE,
                MediaStore.Video.VideoColumns.SIZE,
                MediaStore.Video.VideoColumns._ID,
                MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME,
                MediaStore.Video.VideoColumns.DATA,
                MediaStore.Video.VideoColumns.DATE_ADDED,
                MediaStore.Video.VideoColumns.DURATION,
                MediaStore.Video.VideoColumns.BUCKET_ID
            )

            var folder: File
            // Rows are matched on the bucket id passed in arguments and ordered newest first. The
            // id goes in as a bound argument with no wildcards. MainActivity's Telegram entry has
            // no bucket (its id is its folder's hash), so its rows are the ones under its path.
            val isTelegram = folderPath != null && idBucket == File(folderPath!!).hashCode().toString()
            val cursor: Cursor? = requireActivity().contentResolver.query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                projection,
                (if (isTelegram) MediaStore.Video.Media.DATA else MediaStore.Video.Media.BUCKET_ID) + " like? ",
                arrayOf(if (isTelegram) "$folderPath/%" else idBucket),
                MediaStore.Video.Media.DATE_ADDED + " DESC"
            )
            // moveToNext here both checks for a first row and moves onto it, so the do-while
            // handles that row before moving further.
            if (cursor != null && cursor.moveToNext()) {
                do {
                    val title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.TITLE))
                    val id = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns._ID))
                    val size = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.SIZE))
                    val path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATA))
                    // Duration is read as text and turned into a Long below; a null or non-numeric
                    // value throws inside the try, and the row is dropped.
                    val duration = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DURATION))
                    val dateAdded = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATE_ADDED))
                    // The folder is the path up to its last "/".
                    // A path with no "/" is its own folder; a row with no path fails in the try below and is dropped.
                    val bucketName = path?.substringBeforeLast("/") ?: ""
                    folder = File(bucketName)
                    try {
                        val file = File(path)
                        val uri = Uri.fromFile(file)
                        // Any exception while building the entry, for example from a missing
                        // duration or date, skips just that row and leaves the rest of the scan
                        // running.
                        val videoLocal = VideoLocal(
                            id,
                            title,
                            duration.toLong(),
                            folder.toString(),
                            size,
                            path,
                            uri,
                            String.format(dateAdded, "dd/MM/yyyy")
                        )
                        // Rows whose file is no longer on disk are left out even though MediaStore
                        // still lists them.
                        if (file.exists()) {
                            videosLocal.add(videoLocal)
                        }
                    } catch (_: Exception) {
                    }
                } while (cursor.moveToNext())
            }
            cursor?.close()
            // The list is replaced on the main thread in one step: cleared, filled, then fully
            // redrawn.
            withContext(Dispatchers.Main) {
                mAdapter.videos.apply {
                    clear()
                    addAll(videosLocal)
                }
                mAdapter.notifyDataSetChanged()
                videoList = videosLocal
            }
        }
        // Runs right after the query is launched, so the colors are set before any rows arrive.
        applyTheme(isDarkTheme)
    }

    // The query's job and the binding end with the view: a query still running posts nothing to it.
    override fun onDestroyView() {
        super.onDestroyView()
        job.cancel()
        _binding = null
    }

    override fun onResume() {
        super.onResume()

        isDarkTheme = ContextApp.getPrefs().isDarkMode()

        // Discovery runs with active scanning only while the fragment is resumed; onPause removes
        // the same callback.
        mediaRouter.addCallback(
            routeSelector,
            mediaRouterCallback,
            MediaRouter.CALLBACK_FLAG_PERFORM_ACTIVE_SCAN or MediaRouter.CALLBACK_FLAG_REQUEST_DISCOVERY
        )

        googleMobileAdsConsentManager = GoogleMobileAdsConsentManager.getInstance(requireContext())
        // The callback initializes ads once consent gathering ends; context?.let skips it if the
        // fragment has been detached by then.
        googleMobileAdsConsentManager.gatherConsent(requireActivity()) {
            if (googleMobileAdsConsentManager.canRequestAds()) {
                context?.let { MobileAds.initialize(it, FilesAdListener(this)) }
            }
        }
        // When earlier consent already allows ads, initialization also happens here without
        // waiting for the callback, so one resume can run it twice.
        if (googleMobileAdsConsentManager.canRequestAds()) {
            context?.let { MobileAds.initialize(it, FilesAdListener(this)) }
        }

        // Called on every resume, but loadInterstitialAd requests nothing while an ad is loading
        // or already loaded.
        loadInterstitialAd(0, getString(R.string.interstitialAdExtract))
    }

    override fun onPause() {
        mediaRouter.removeCallback(mediaRouterCallback)
        super.onPause()
    }

    override fun playFile(video: VideoLocal) {
        clickCount++
        // Every sixth play shows the interstitial before playback
        when (clickCount % 6) {
            // With an ad loaded, showing it takes the place of playback here and VideoAdCallback
            // gets the video. With none loaded, the video plays at once and the count keeps going,
            // so the next chance is the twelfth play.
            0 -> {
                interstitialAd?.apply {
                    fullScreenContentCallback = VideoAdCallback(this@FilesFragment, video)
                    show(requireActivity())
                } ?: run {
                    // Playback goes to castLocalVideo whenever MainActivity holds a remote media
                    // client, and to the local PlayerActivity otherwise.
                    if (MainActivity.remoteMediaClient != null) {
                        mActivity.castLocalVideo(video)
                    } else {
                        startActivity(
                            Intent(requireContext(), PlayerActivity::class.java).apply {
                                putExtra("urlVideo", video.path)
                                putExtra("titleVideo", video.title)
                                putExtra("fromComponent", "fileMemory")
                                putExtra("typeVideo", "mp4")
                            }
                        )
                    }
                }
            }
            else -> {
                // Plays that do not show an ad also request the next one, so one is ready by the
                // next sixth play.
                loadInterstitialAd(0, getString(R.string.interstitialAdExtract))
                if (MainActivity.remoteMediaClient != null) {
                    mActivity.castLocalVideo(video)
                } else {
                    startActivity(
                        Intent(requireContext(), PlayerActivity::class.java).apply {
                            putExtra("urlVideo", video.path)
                            putExtra("titleVideo", video.title)
                            putExtra("fromComponent", "fileMemory")
                            putExtra("typeVideo", "mp4")
                        }
                    )
                }
            }
        }
    }

    override fun castFile(video: VideoLocal) {
        // Unlike playFile, there is no local fallback: without a remote media client, only a toast
        // is shown.
        if (MainActivity.remoteMediaClient != null) {
            mActivity.castLocalVideo(video)
        } else {
            Toast.makeText(requireContext(), "Por favor conectate al chromecast.", Toast.LENGTH_LONG).show()
        }
    }

    override fun showProperties(video: VideoLocal) {
        val sizeDouble = video.size.toDouble()
        // dateCreated is read as seconds and multiplied by 1000 for Date's milliseconds; for
        // example, 90 s becomes 90000 ms.
        val dateCreated = SimpleDateFormat("dd-MM-yyyy HH:mm:ss")
            .format(Date(video.dateCreated.toLong() * 1000L))
        // Bytes become megabytes with one decimal place; for example, 5242880 / 1024 / 1024 gives
        // "5.0".
        val sizeFormatted = "%.1f".format(sizeDouble / 1024.0 / 1024.0)
        // A file name with no dot yields an empty extension, shown as a lone ".".
        val extension = "<b>Extensión: </b> .${File(video.path).name.substringAfterLast('.', "")}"
        // Milliseconds are split into parts; for example, 3725000 gives 1 h, 2 min, 5 s, shown as
        // "01:02:05", and 125000 gives "02:05" because the hours are zero.
        val durationFormatted = video.duration.toInt().let {
            val hours = it / 3600000
            val minutes = (it / 60000) % 60
            val seconds = (it % 60000) / 1000
            if (hours > 0)
                "%02d:%02d:%02d".format(hours, minutes, seconds)
            else
                "%02d:%02d".format(minutes, seconds)
        }

        AlertDialog.Builder(requireContext())
            .setTitle("Propiedades")
            .setMessage(
                Html.fromHtml(
                    "<br><b>Nombre: </b> ${video.title}<br> <br><b>Ubicación: </b>  ${video.folderName}<br> <br>" +
                        "<b>Tamaño: </b>  $sizeFormatted mb<br> <br>$extension<br> <br>" +
                        "<b>Duración: </b>  $durationFormatted<br> <br>" +
                        "<b>Fecha de creación: </b> $dateCreated <br>"
                )
            )
            .show()
    }

    /**
     * Called through DarkModeListener; it redraws the list, stores the flag and recolors the
     * screen, using the binding, so the view must exist.
     */
    override fun onToggle(isDarkTheme: Boolean) {
        mAdapter.setDarkMode(isDarkTheme)
        mAdapter.notifyDataSetChanged()

        this.isDarkTheme = isDarkTheme

        applyTheme(isDarkTheme)
    }

    /**
     * The two colors swap roles between modes: backgrounds take one and the permission text takes
     * the other.
     */
    private fun applyTheme(isDarkTheme: Boolean) {
        if (isDarkTheme) {
            binding.root.setBackgroundColor(Color.parseColor("#202024"))
            binding.llPermissions.setBackgroundColor(Color.parseColor("#202024"))
            binding.llLoading.setBackgroundColor(Color.parseColor("#202024"))
            binding.tvPermission.setTextColor(Color.parseColor("#F4F4F4"))
        } else {
            binding.root.setBackgroundColor(Color.parseColor("#F4F4F4"))
            binding.llPermissions.setBackgroundColor(Color.parseColor("#F4F4F4"))
            binding.llLoading.setBackgroundColor(Color.parseColor("#F4F4F4"))
            binding.tvPermission.setTextColor(Color.parseColor("#202024"))
        }
    }

    fun loadInterstitialAd(retryCount: Int, adId: String) {
        // Stops after three attempts, or once the fragment is no longer added, since
        // requireContext would throw.
        if (!isAdded || retryCount >= 3) return
        if (!isAdLoading && interstitialAd == null) {
            // Set before the request so a second call during the load starts no duplicate. Nothing
            // in this class clears it or interstitialAd, so whatever ends the load or uses the ad
            // has to.
            isAdLoading = true
            InterstitialAd.load(
                requireContext(),
                adId,
                AdRequest.Builder().build(),
                FilesLoadCallback(this, adId, retryCount)
            )
        }
    }
}
