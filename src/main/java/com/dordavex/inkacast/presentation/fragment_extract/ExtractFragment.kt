/*
 * Shows the videos held in a shared view model and turns a tap on one into playing it in a player
 * screen, casting it through the host activity, or opening a dialog to name a download. Every list
 * action goes through showActionAfterDelay, which shows a loading overlay for three seconds, then
 * either shows a ready interstitial ad and runs the action once the ad closes or fails, or runs
 * the action at once; each path then starts loading the next ad. onCreate must run before
 * onViewCreated and onResume, because it creates the view model and media router objects they use.
 * The binding exists only between onCreateView and onDestroyView, so delayed work checks it before
 * touching views.
 */
package com.dordavex.inkacast.presentation.fragment_extract

import android.app.AlertDialog
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.mediarouter.media.MediaControlIntent
import androidx.mediarouter.media.MediaRouteSelector
import androidx.mediarouter.media.MediaRouter
import androidx.mediarouter.media.MediaRouter.RouteInfo
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.dordavex.inkacast.R
import com.dordavex.inkacast.presentation.DarkModeListener
import com.dordavex.inkacast.presentation.main.MainActivity
import com.dordavex.inkacast.presentation.activity_player.PlayerActivity
import com.dordavex.inkacast.presentation.fragment_download.viewModel.DownloadsViewModel
import com.dordavex.inkacast.utils.contextapp.ContextApp
import com.dordavex.inkacast.utils.contextapp.GoogleMobileAdsConsentManager
import com.dordavex.inkacast.databinding.FragmentExtractBinding
import app.dialog.ConfirmDialog
import app.model.Video
import app.video.menu.VideoActionListener
import app.video.menu.VideoListAdapter
import extract.ExtractViewModel

/**
 * Receives play, cast, download and item-click events from the list adapter, and dark mode changes
 * through onToggle.
 */
class ExtractFragment : Fragment(), VideoActionListener, DarkModeListener {

    private lateinit var mediaRouter: MediaRouter
    private lateinit var routeSelector: MediaRouteSelector
    private lateinit var mediaRouterCallback: MediaRouter.Callback
    private lateinit var mAdapter: VideoListAdapter
    private lateinit var mVideoExtractViewModel: ExtractViewModel
    /**
     * Public and activity-scoped, so M3u8LookupCallback can read the stored downloads through this
     * fragment.
     */
    lateinit var mDownloadsViewModel: DownloadsViewModel
    /**
     * Set in onViewCreated; anything that calls into the activity assumes that step has already
     * run.
     */
    lateinit var mActivity: MainActivity
    private lateinit var googleMobileAdsConsentManager: GoogleMobileAdsConsentManager
    private  var _binding: FragmentExtractBinding? = null
    private var interstitialAd: InterstitialAd? = null
    private var isInterstitialLoading = false
    /**
     * Nullable on purpose: callers use !!, which throws once onDestroyView has cleared the
     * binding.
     */
    val binding get() = _binding
    /**
     * Registered as a field initializer because Activity Result registration must happen before
     * the fragment is created; the outcome goes to onNotificationPermissionResult.
     */
    val requestPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted: Boolean ->
            onNotificationPermissionResult(
                isGranted)
        }
    /**
     * Read from preferences in onViewCreated and onResume and changed by onToggle; the confirm
     * dialog takes its colors from it.
     */
    var darkMode = false

    lateinit var confirmDialog: ConfirmDialog

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        _binding = FragmentExtractBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        _binding = FragmentExtractBinding.bind(view)
        darkMode = ContextApp.getPrefs().isDarkMode()
        // The fragment assumes a MainActivity host; any other host makes this cast throw.
        mActivity = activity as MainActivity
        binding!!.ivFragmentGoBack.setOnClickListener(
            BackOrCloseExtractClickListener(
                1,
                this
            ))
        mActivity.setupCastButton(binding!!.mediaRouteBtn)
        // The adapter starts empty; the extractedVideos observer below fills it.
        mAdapter = VideoListAdapter(ArrayList(), this)
        binding!!.rvVideos.setHasFixedSize(true)
        binding!!.rvVideos.adapter = mAdapter
        binding!!.rvVideos.layoutManager = LinearLayoutManager(requireContext())
        binding!!.rvVideos.scheduleLayoutAnimation()
        mAdapter.darkMode = darkMode
        mAdapter.notifyDataSetChanged()
        updateBackgroundColor(darkMode)
        confirmDialog = ConfirmDialog(requireActivity())

        // Observed with the view's lifecycle, so the observer is dropped in onDestroyView and
        // re-added with the next view; LiveData then delivers its current list again and the rows
        // come back.
        mVideoExtractViewModel.extractedVideos.observe(viewLifecycleOwner)
        { videoList ->
            val newVideoList: List<Video> = videoList.toList()
            mAdapter.videos.clear()
            mAdapter.videos.addAll(newVideoList)
            mAdapter.notifyDataSetChanged()
        }

        // Enabled from the start and tied to the view's lifecycle, so back is consumed here while
        // the view exists: the activity is given a Video built from empty fields, zeros and false,
        // and then this fragment is removed.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner,
            object : OnBackPressedCallback(true)
            {
                override fun handleOnBackPressed() {
                    mActivity.castRemoteVideo(Video(
                        "",
                        "",
                        "",
                        "",
                        0,
                        0,
                        0,
                        false
                    ))
                    // Qualified this, because a bare this inside the callback object would refer
                    // to the callback.
                    parentFragmentManager.beginTransaction().remove(this@ExtractFragment).commit()
                }
            })
    }

    override fun onPlay(video: Video) {
        showActionAfterDelay(video, "video")
    }

    override fun onItemClick(video: Video) {
        // With a connected remote media client a tap casts; without one it plays locally.
        showActionAfterDelay(video, if (MainActivity.remoteMediaClient != null) "cast" else "video")
    }

    /**
     * Without a remote media client only a toast is shown: no overlay, no delay and no ad.
     */
    override fun onCast(video: Video) {
        if (MainActivity.remoteMediaClient != null) {
            showActionAfterDelay(video, "cast")
        } else {
            Toast.makeText(
                requireContext(),
                "Antes de enviar un video, asegúrate de conectarte a tu Chromecast.",
                Toast.LENGTH_SHORT)
                .show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        // Scoped to the activity, so the extracted videos and downloads are shared with the
        // activity's other fragments and outlive this fragment's removal.
        mVideoExtractViewModel = ViewModelProvider(requireActivity())[ExtractViewModel::class.java]
        mDownloadsViewModel = ViewModelProvider(requireActivity())[DownloadsViewModel::class.java]
        mediaRouter = MediaRouter.getInstance(requireContext())
        // Matches routes that support live audio, live video or remote playback.
        routeSelector = MediaRouteSelector.Builder()
            .addControlCategory(MediaControlIntent.CATEGORY_LIVE_AUDIO)
            .addControlCategory(MediaControlIntent.CATEGORY_LIVE_VIDEO)
            .addControlCategory(MediaControlIntent.CATEGORY_REMOTE_PLAYBACK)
            .build()
        mediaRouterCallback = object : MediaRouter.Callback()
        {
            // Uses binding!! safely only because the callback is registered in onResume and
            // removed in onPause, while the view exists.
            override fun onRouteSelected(router: MediaRouter, info: RouteInfo)
            {
                binding!!.mediaRouteBtn.visibility = View.VISIBLE
                mActivity.setupCastButton(binding!!.mediaRouteBtn)
            }

            override fun onRouteUnselected(router: MediaRouter, info: RouteInfo)
            {
            }

            override fun onRouteAdded(router: MediaRouter, info: RouteInfo) {
            }
        }
    }

    companion object
    {
        // Start of the failed-load count used by loadInterstitialAd.
        private const val FIRST_ATTEMPT = 0
    }

    /**
     * Granted shows a confirmation dialog; denied opens the system notification settings for this
     * app's package so the user can enable them there.
     */
    private fun onNotificationPermissionResult(isGranted: Boolean) = if (isGranted)
    {
        confirmDialog.setup("Descarga iniciada",
            "La descarga se ha iniciado correctamente",
            "Cerrar",
            "Continuar",
            darkMode,
            {
            })
        confirmDialog.show()
    } else
    {
        val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
        intent.putExtra(
            Settings.EXTRA_APP_PACKAGE, requireContext().packageName)
        startActivity(intent)
    }

    override fun onPause() {
        // Removed before super.onPause so route scanning stops while the fragment is not in front.
        mediaRouter.removeCallback(mediaRouterCallback)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        darkMode = ContextApp.getPrefs().isDarkMode()
        // Active scan and discovery are requested only between onResume and onPause.
        mediaRouter.addCallback(routeSelector, mediaRouterCallback,
            MediaRouter.CALLBACK_FLAG_PERFORM_ACTIVE_SCAN or MediaRouter.CALLBACK_FLAG_REQUEST_DISCOVERY)
        val app = ContextApp.getInstance()
        // One-shot flag: it is cleared before the removal so a later resume does not remove the
        // fragment again.
        if (app.shouldReload) {
            app.shouldReload = false
            mActivity.supportFragmentManager.beginTransaction().remove(this).commit()
        }

        googleMobileAdsConsentManager =
            GoogleMobileAdsConsentManager.getInstance(requireContext())
        // Consent is gathered on every resume; if the callback finds ads allowed it initializes
        // MobileAds, and context?.let skips this when the fragment has detached by then.
        googleMobileAdsConsentManager.gatherConsent(requireActivity()) {
            if (googleMobileAdsConsentManager.canRequestAds()) {
                context?.let { MobileAds.initialize(it) {} }
            }
        }
        // Checked at once as well, so consent already stored lets MobileAds start without waiting
        // for the gathering callback.
        if (googleMobileAdsConsentManager.canRequestAds()) {
            context?.let { MobileAds.initialize(it) {} }
        }

        // An empty currentUrl picks the extract ad unit; a non-empty one picks the embed unit and
        // is cleared, so the next resume picks the extract unit again.
        val adUnit: Int =
            if (MainActivity.currentUrl.isEmpty()) {
                R.string.interstitialAdExtract
            } else {
                MainActivity.currentUrl = ""
                R.string.interstitialAdEmbed
            }
        loadInterstitialAd(
            FIRST_ATTEMPT,
            getString(adUnit))
    }

    /**
     * attempt counts failed loads. Starting from 0, failures at 0, 1 and 2 each retry, so one
     * chain makes at most 3 load attempts.
     */
    private fun loadInterstitialAd(attempt: Int, adKey: String) {
        // Retries are started from load callbacks that can arrive after the fragment detached;
        // requireContext would then throw.
        if (!isAdded) return
        if (attempt >= 3) return // Evita reintentos infinitos
        // At most one load in flight and one loaded ad held; a second call while either holds
        // returns without loading.
        if (isInterstitialLoading || interstitialAd != null) return
        isInterstitialLoading = true
        val adRequest = AdRequest.Builder().build()
        // Both outcomes clear the loading flag, otherwise the check above would block every later
        // load.
        InterstitialAd.load(requireContext(), adKey, adRequest, object : InterstitialAdLoadCallback() {
            override fun onAdLoaded(ad: InterstitialAd) {
                isInterstitialLoading = false
                interstitialAd = ad
            }
            override fun onAdFailedToLoad(error: LoadAdError) {
                isInterstitialLoading = false
                interstitialAd = null
                loadInterstitialAd(attempt + 1, adKey) // Reintenta con límite
            }
        })
    }

    private fun showActionAfterDelay(video: Video, type: String) {
        // Stored on the activity at once, before the three-second delay.
        MainActivity.currentVideo = video
        binding!!.loadingOverlay.visibility = View.VISIBLE
        // Runs on the main thread after 3000 ms; the overlay stays visible for that whole time.
        Handler(Looper.getMainLooper()).postDelayed({
            // The user left the screen during the delay: its view and context are gone, so nothing runs.
            if (binding == null) return@postDelayed
            binding!!.loadingOverlay.visibility = View.GONE
            // Reloads after an action always use the extract ad unit, whichever unit onResume
            // chose.
            val adKey = requireContext().getString(R.string.interstitialAdExtract)
            if (interstitialAd != null) {
                // An interstitial is shown once, so both callbacks clear it, run the chosen action
                // and start the next load.
                interstitialAd!!.show(requireActivity())
                interstitialAd!!.fullScreenContentCallback = object : FullScreenContentCallback() {
                    override fun onAdDismissedFullScreenContent() {
                        interstitialAd = null
                        // The type string is passed on as the same action; a type other than these
                        // three runs nothing.
                        when (type) {
                            "download" -> handleAction(video, "download")
                            "video" -> handleAction(video, "video")
                            "cast" -> handleAction(video, "cast")
                        }
                        loadInterstitialAd(FIRST_ATTEMPT, adKey)
                    }
                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                        interstitialAd = null
                        when (type) {
                            "download" -> handleAction(video, "download")
                            "video" -> handleAction(video, "video")
                            "cast" -> handleAction(video, "cast")
                        }
                        loadInterstitialAd(FIRST_ATTEMPT, adKey)
                    }
                }
            } else {
                // No ad ready: the action runs as soon as the overlay hides, and a new ad load
                // starts.
                when (type) {
                    "download" -> handleAction(video, "download")
                    "video" -> handleAction(video, "video")
                    "cast" -> handleAction(video, "cast")
                }
                loadInterstitialAd(FIRST_ATTEMPT, adKey)
            }
        }, 3000)
    }

    /**
     * Only showActionAfterDelay calls this, so each action runs after the delay and any ad.
     */
    private fun handleAction(video: Video, action: String) {
        when (action) {
            "download" -> {
                // Inflated without a parent; the dialog attaches the view when it is shown.
                val dialogView = LayoutInflater.from(requireContext()).inflate(R.layout.download_alert, null)
                val builder = AlertDialog.Builder(requireContext(), R.style.DialogTransparent)
                    .setView(dialogView)
                // show() returns the dialog, which is handed to the save listener below.
                val dialog = builder.show()
                // Loaded while the name is typed, so the save button's duplicate check reads the stored downloads.
                mDownloadsViewModel.getAllDownloadsMp4()
                mDownloadsViewModel.getAllDownloads()
                val clDownloadAlert = dialogView.findViewById<ConstraintLayout>(R.id.cl_container)
                val tvHelperFileDownload = dialogView.findViewById<TextView>(R.id.tv_helper)
                val tilTitleFileDownload = dialogView.findViewById<TextInputLayout>(R.id.til_title_file)
                val etTitleFileDownload = dialogView.findViewById<TextInputEditText>(R.id.et_title_file)
                val btnSave = dialogView.findViewById<MaterialButton>(R.id.btn_save_file)
                val isDark = ContextApp.getPrefs().isDarkMode()
                // Text and background colors swap between dark and light, matching the fragment
                // background in updateBackgroundColor.
                val textColor = if (isDark) "#F4F4F4" else "#202024"
                val bgColor = if (isDark) "#202024" else "#F4F4F4"
                tilTitleFileDownload.defaultHintTextColor = ColorStateList.valueOf(android.graphics.Color.parseColor(textColor))
                etTitleFileDownload.setBackgroundColor(android.graphics.Color.parseColor(bgColor))
                tvHelperFileDownload.setTextColor(android.graphics.Color.parseColor(textColor))
                etTitleFileDownload.setTextColor(android.graphics.Color.parseColor(textColor))
                clDownloadAlert.setBackgroundResource(if (isDark) R.drawable.bg_box_dark else R.drawable.bg_box_light)
                // The name field starts with the video's title, which the user can change before
                // saving.
                etTitleFileDownload.setText(video.title)
                btnSave.setOnClickListener(DownloadClickListener(
                    etTitleFileDownload,
                    tilTitleFileDownload,
                    this,
                    video,
                    dialog
                ))
            }
            "video" -> {
                val intent = Intent(requireContext(), PlayerActivity::class.java)
                intent.putExtra("titleVideo", video.title)
                intent.putExtra("urlVideo", video.url)
                intent.putExtra("typeVideo", video.type)
                // The id is sent as a string, and fromComponent marks this screen as the origin.
                intent.putExtra("idVideo", video.id.toString())
                intent.putExtra("fromComponent", "extract")
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                startActivity(intent)
            }
            "cast" -> {
                // The video is tagged with the current website from preferences before casting,
                // and the fragment removes itself afterwards.
                val currentWebsite = ContextApp.getPrefs().getCurrentWebsite()
                video.website = currentWebsite
                mActivity.castRemoteVideo(video)
                mActivity.supportFragmentManager.beginTransaction().remove(this).commit()
            }
        }
    }
    /**
     * Rows are redrawn with the new mode, and the stored flag is updated so later dialogs use it.
     */
    override fun onToggle(isDarkMode: Boolean) {
        mAdapter.darkMode = isDarkMode
        mAdapter.notifyDataSetChanged()
        darkMode = isDarkMode
        updateBackgroundColor(isDarkMode)
    }

    /**
     * Uses binding!!, so it must be called only while the view exists.
     */
    private fun updateBackgroundColor(isDarkMode: Boolean) {
        binding!!.fragmentExtract.setBackgroundColor(android.graphics.Color.parseColor(
            if (isDarkMode) "#202024" else "#F4F4F4"))
    }

    override fun onDownload(video: Video)
    {
        showActionAfterDelay(video, "download")
    }

}
