/*
 * Plays one video full screen. onCreate reads the title, URL, type, id and origin from the intent,
 * builds an ExoPlayer with a 1080p/30 fps cap and a short buffer, and loads the URL as DASH with
 * ClearKey DRM, as HLS (for some origins only) or as a plain MP4 file or stream. When playback is
 * ready, PlayerListener marks the activity ready and asks VideoViewModel for the stored record;
 * the LiveData observers here then seek once to the saved position, or add a new history entry
 * when none is found. onStop stops the player, onResume prepares it again, and onDestroy writes
 * the reached position and duration back, keyed by id for downloads and by URL and title
 * otherwise. Brightness, volume and speed controls, Cast session handling, picture-in-picture and
 * one-time ad setup are wired around this path.
 */
package com.dordavex.inkacast.presentation.activity_player

import abak.tr.com.boxedverticalseekbar.BoxedVertical

import android.Manifest
import android.annotation.SuppressLint
import android.app.PictureInPictureParams
import android.app.UiModeManager
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Rect
import android.media.AudioManager
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.opengl.GLSurfaceView
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import android.provider.Settings
import android.util.Rational
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.mediarouter.app.MediaRouteButton
import androidx.mediarouter.media.MediaRouteSelector
import androidx.mediarouter.media.MediaRouter

import callback.NotificationPermissionCallback

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager
import com.google.android.exoplayer2.drm.FrameworkMediaDrm
import com.google.android.exoplayer2.drm.LocalMediaDrmCallback
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.cast.framework.CastButtonFactory
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.SessionManager
import com.google.android.gms.cast.framework.SessionManagerListener
import com.google.android.gms.common.GoogleApiAvailability
import com.dordavex.inkacast.R
import com.dordavex.inkacast.presentation.MainClickListener
import com.dordavex.inkacast.presentation.main.MainActivity
import com.dordavex.inkacast.presentation.MainPlayerDownloadClickListener
import com.dordavex.inkacast.presentation.NavClickListener
import com.dordavex.inkacast.presentation.fragment_played.viewModel.VideoViewModel
import com.dordavex.inkacast.presentation.services.ChromecastService.ChromecastService
import com.dordavex.inkacast.presentation.services.DownloadM3u8Service.DownloadM3u8Service
import com.dordavex.inkacast.presentation.services.DownloadMp4Service.DownloadMp4Service
import com.dordavex.inkacast.utils.contextapp.ContextApp
import com.dordavex.inkacast.utils.contextapp.GoogleMobileAdsConsentManager

import com.dordavex.inkacast.databinding.ActivityPlayerBinding
import app.dialog.ConfirmDialog
import app.model.Video

import java.io.File
import java.net.CookieHandler
import java.net.CookieManager
import java.net.CookiePolicy
import java.nio.charset.StandardCharsets
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.concurrent.atomic.AtomicBoolean

class PlayerActivity : AppCompatActivity() {
    /**
     * Registered as a field initializer because activity-result launchers must be registered
     * before the activity reaches STARTED; NotificationPermissionCallback receives the user's
     * answer to the request made in startDownload.
     */
    val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission(), NotificationPermissionCallback(this))
    /**
     * Lazy because packageManager needs the attached base context, and field initializers run
     * before it is attached; the feature check then runs once, on first read in onPause.
     */
    val isPipSupported by lazy { packageManager.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE) }

    lateinit var binding: ActivityPlayerBinding

    lateinit var player: ExoPlayer
    lateinit var mediaRouteButton: MediaRouteButton
    lateinit var backButton: ImageView
    lateinit var playerListener: PlayerListener

    lateinit var videoUrl: String
    /**
     * Stays 0 when the intent has no idVideo; the download lookup in PlayerListener and the save
     * in onDestroy key on it.
     */
    var videoId: Long = 0
    lateinit var videoTitle: String
    /**
     * Replaced in onCreate by the typeVideo extra; the when over it loads media only for mpd, m3u8
     * and mp4, so any other value leaves the player without media.
     */
    var videoType: String = "mp4"
    lateinit var fromComponent: String
    /**
     * Set true by PlayerListener on each ready state and never reset; it gates the
     * position-restore observers and suppresses the idle error dialog once playback has worked.
     */
    var ready: Boolean = false
    lateinit var videoViewModel: VideoViewModel
    lateinit var trackSelector: DefaultTrackSelector
    var playerView: PlayerView? = null
    /**
     * Top of the brightness scale, read by reflection in onCreate or 255 when that lookup fails;
     * it is both the slider's maximum and the divisor that turns the system setting into a window
     * fraction.
     */
    var maxBrightness: Int = 0

    /**
     * Set by setupCast only when Cast is usable, so it stays null on TV, without Play Services or
     * when the Cast context cannot be created.
     */
    var castContext: CastContext? = null
    lateinit var sessionManager: SessionManager
    var castSession: CastSession? = null
    /**
     * Only three callbacks act. Resumed and started record the session, and a failed start
     * releases the player and reports the failure.
     */
    val sessionListener = object : SessionManagerListener<CastSession> {
        override fun onSessionEnded(session: CastSession, error: Int) {
        }

        override fun onSessionResumed(session: CastSession, wasSuspended: Boolean) {
            castSession = session
        }

        override fun onSessionStarting(session: CastSession) {
        }

        override fun onSessionEnding(session: CastSession) {
        }

        override fun onSessionResumeFailed(session: CastSession, error: Int) {
        }

        override fun onSessionStartFailed(session: CastSession, error: Int) {
            releasePlayer()
            // The dialog is shown only while the activity still has a usable window; a failed
            // start can arrive after the activity began finishing.
            if (!isFinishing && !isDestroyed) {
                confirmDialog.setup(
                    "Ocurrio un error",
                    "No se pudo enviar el video al Chromecast, por favor intente de nuevo.",
                    "Cerrar",
                    "Continuar",
                    true,
                ){}
                confirmDialog.show()
            }
        }

        override fun onSessionStarted(session: CastSession, sessionId: String) {
            castSession = session
            // sendingNotified keeps this toast to once per activity instance, however many
            // sessions start.
            if(!sendingNotified){
                sendingNotified = true
                Toast.makeText(this@PlayerActivity, "Enviando al Chromecast...", Toast.LENGTH_LONG).show()
            }
            // Each started session posts its own CastVideoRunnable to the main thread with a 2000
            // ms delay.
            Handler(Looper.getMainLooper()).postDelayed(CastVideoRunnable(this@PlayerActivity), 2000)

        }

        override fun onSessionSuspended(session: CastSession, error: Int) {
        }

        override fun onSessionResuming(session: CastSession, sessionId: String) {
        }

    }

    lateinit var googleMobileAdsConsentManager: GoogleMobileAdsConsentManager
    var interstitialAd: InterstitialAd? = null
    /**
     * initMobileAds can be reached twice in onCreate, from the consent callback and from the
     * direct call when consent already allows ads; this flag lets only the first call do the work.
     */
    val adsInitialized = AtomicBoolean(false)
    var isAdLoading = false
    var sendingNotified = false
    /**
     * Shared by the video and the download observer, so the saved position is applied at most once
     * per activity even though PlayerListener repeats the lookup on every ready state.
     */
    var positionRestored = false

    lateinit var confirmDialog: ConfirmDialog
    /**
     * Kept as a field so onDestroy can remove the same callback instance that was registered.
     */
    lateinit var mediaRouterCallback: MediaRouter.Callback

    @SuppressLint("SourceLockedOrientationActivity")
    public override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        // Window flags are set before setContentView: layout without screen limits, no title, full
        // screen and translucent navigation.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        )

        // requestWindowFeature must run before any content is set, otherwise the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        window.setFlags(
            WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
            WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
        )

        // From API 28 the content may also extend into a display cutout on the short edges.
        if (Build.VERSION.SDK_INT >= 28) {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
            )
            window.attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }

        requestWindowFeature(Window.FEATURE_NO_TITLE)

        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        // The status bar colour takes effect only when the window draws system bar backgrounds and
        // the status bar is not translucent, hence the clear and add before the colour is set.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

        window.statusBarColor = getColor(R.color.black)

        // Hides the status and navigation bars and dims what remains of the system UI.
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LOW_PROFILE

        binding = ActivityPlayerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The !! fails at once if the layout lacks media_route_video; setupCast and the route
        // callback both need this button.
        mediaRouteButton = findViewById<MediaRouteButton>(R.id.media_route_video)!!

        val mediaRouter = MediaRouter.getInstance(this)

        // Runs before the route callback is registered, because that registration reads the
        // button's selector, which setupCast may replace; onRouteAdded runs setupCast again so a
        // route that appears later can still enable Cast.
        setupCast()

        mediaRouterCallback = object : MediaRouter.Callback() {
            override fun onRouteAdded(router: MediaRouter, route: MediaRouter.RouteInfo) {
                setupCast()
            }

            override fun onRouteRemoved(router: MediaRouter, route: MediaRouter.RouteInfo) {
            }

            override fun onRouteChanged(router: MediaRouter, route: MediaRouter.RouteInfo) {
            }
        }
        mediaRouter.addCallback(mediaRouteButton.routeSelector, mediaRouterCallback)

        googleMobileAdsConsentManager = GoogleMobileAdsConsentManager.getInstance(this)
        // gatherConsent calls initMobileAds when it completes; the direct call below covers
        // consent already given, and adsInitialized collapses the two into one run.
        googleMobileAdsConsentManager.gatherConsent(this) { initMobileAds() }
        if (googleMobileAdsConsentManager.canRequestAds()) {
            initMobileAds()
        }

        // Built with its constructor rather than a ViewModelProvider, so it belongs to this
        // activity instance and is not kept across recreation.
        videoViewModel = VideoViewModel()
        videoViewModel.video.observe(this, LambdaObserver {
            // Restaura resumen por currentMilliseconds cuando llega Video de Room (primera vez).
            if (it != null && ready && !positionRestored && it.currentMilliseconds > 0) {
                positionRestored = true
                player.seekTo(player.currentMediaItemIndex, it.currentMilliseconds)
            }
        })

        videoViewModel.download.observe(this, LambdaObserver {
            // Restaura resumen por currentMilliseconds para downloads locales offline.
            if (it != null && ready && !positionRestored && it.currentMilliseconds > 0) {
                positionRestored = true
                player.seekTo(player.currentMediaItemIndex, it.currentMilliseconds)
            }
        })

        // Setting the flag back to false first means this body runs once per true posted (the
        // false it posts is ignored), and video is cleared along with it.
        videoViewModel.videoNotFound.observe(this, LambdaObserver {
            if(it){
                videoViewModel.videoNotFound.value = false
                videoViewModel.video.value = null

                // Only non-download origins get a history record; the title keeps the part after
                // the last slash, e.g. "movies/clip.mp4" becomes "clip.mp4", the same key
                // PlayerListener and onDestroy use.
                if(!fromComponent.contains("download")){
                    val currentTitle = videoTitle.split('/').last()
                    val currentUrl = videoUrl
                    val packageId = ContextApp.getPrefs().getCurrentWebsite()
                    val mimeType = videoType
                    val timestamp = System.currentTimeMillis()
                    // duration receives the getDuration value unchanged. The saved position
                    // starts at 0, so no restore happens until progress has been saved.
                    val currentTimeMillis = player.getDuration()

                    val video = Video(
                        title = currentTitle,
                        url = currentUrl,
                        website = packageId,
                        type = mimeType,
                        currentMilliseconds = 0L,
                        duration = currentTimeMillis,
                        creationTime = timestamp,
                        isPlayed = true
                    )
                    videoViewModel.addVideo(video){}
                }
            }
        })

        confirmDialog = ConfirmDialog(this)

        // Obtener datos del intent (URL del video y tipo)
        videoTitle = (intent.getStringExtra("titleVideo") as String?).toString()
        // A missing extra becomes the text "null" through toString rather than a Kotlin null, so
        // these lateinit fields are set in every case.
        videoUrl = (intent.getStringExtra("urlVideo") as String?).toString()
        videoType = (intent.getStringExtra("typeVideo") as String?).toString()
        if (intent.getStringExtra("idVideo") != null) {
            // The id arrives as a string; a non-numeric value throws NumberFormatException here.
            videoId = intent.getStringExtra("idVideo").toString().toLong()
        }

        val pm = getSystemService(Context.POWER_SERVICE) as PowerManager
        var tempMaxBrightness = 255

        // Looks for a BRIGHTNESS_ON field on the PowerManager object by reflection and stops at
        // the first match; when no such field exists or access is refused, the 255 default
        // remains.
        for (field in pm.javaClass.declaredFields) {
            if (field.name == "BRIGHTNESS_ON") {
                field.isAccessible = true
                try {
                    tempMaxBrightness = field.get(pm) as Int
                } catch (e: IllegalAccessException) {
                }
                break
            }
        }
        maxBrightness = tempMaxBrightness


        fromComponent = (intent.getStringExtra("fromComponent") as String?).toString()
        when (fromComponent) {
            "downloadm3u8", "downloadmp4" -> {}
            else -> {}
        }
        backButton = findViewById<ImageView>(R.id.Back_btn_img)
        playerView = findViewById<PlayerView>(R.id.player_view)

        backButton.setOnClickListener(BackClickListener(0, this))

        val uri = Uri.parse(videoUrl)

        val metaRetriever = MediaMetadataRetriever()

        // Orientation is guessed from file metadata before playback: taller than wide gives
        // portrait, e.g. 1080 wide by 1920 high; equal sizes, missing values read as 0 and any
        // retriever failure give landscape. The finally block releases the retriever on every
        // path.
        requestedOrientation = try {
            metaRetriever.setDataSource(this, uri)
            val videoWidth =
                metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)?.toInt()
                    ?: 0
            val videoHeight =
                metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
                    ?.toInt() ?: 0
            val isPortrait = videoHeight > videoWidth
            if (isPortrait) ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            else ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        } catch (e: Exception) {
            e.printStackTrace()
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        } finally {
            metaRetriever.release()
        }

        // Installs a process-wide cookie store that accepts every cookie, replacing any earlier
        // default; HttpURLConnection-based sources such as DefaultHttpDataSource then send back
        // cookies set by earlier responses.
        CookieHandler.setDefault(CookieManager().apply { setCookiePolicy(CookiePolicy.ACCEPT_ALL) })

        val defaultTrackSelector = DefaultTrackSelector(this)
        trackSelector = defaultTrackSelector

        // Limita la selección de video a 1080p a 30 fps.
        val parametersBuilder = defaultTrackSelector.buildUponParameters()
        parametersBuilder.setMaxVideoSize(1920, 1080)
        parametersBuilder.setMaxVideoFrameRate(30)

        trackSelector.setParameters(parametersBuilder)

        val mediaSourceFactory = DefaultMediaSourceFactory(this)

        // A non-empty header map becomes the default request properties of every HTTP request made
        // through this factory, and its User-Agent entry becomes the agent.
        val headers: Map<String, String?> = MainActivity.videoHeaders

        // Only URLs starting with http, which includes https, get an HTTP factory; anything else,
        // such as a file path, goes through DefaultDataSource.
        val dataSourceFactory = if (videoUrl.startsWith("http")) {
            if (headers.isNotEmpty()) {
                // The LinkedHashMap copy keeps the header order and detaches the factory from
                // later changes to the shared map.
                val rules = LinkedHashMap(headers)
                val httpFactory = DefaultHttpDataSource.Factory()
                // Redirects may switch between http and https, and a POST answered with 302 stays
                // a POST.
                httpFactory.setAllowCrossProtocolRedirects(true)
                httpFactory.setKeepPostFor302Redirects(true)
                httpFactory.setUserAgent(headers["User-Agent"])
                // The factory holds exactly the copied headers.
                @Suppress("UNCHECKED_CAST")
                httpFactory.setDefaultRequestProperties(rules as Map<String, String>)
                httpFactory
            } else {
                val httpFactory = DefaultHttpDataSource.Factory()
                httpFactory.setAllowCrossProtocolRedirects(true)
                httpFactory.setKeepPostFor302Redirects(true)
                httpFactory
            }
        } else {
            DefaultDataSource.Factory(this)
        }

        // Only the m3u8 branch builds its source from this factory; the mp4 branch hands the
        // player a MediaItem that the player's own source factory loads, and the mpd branch builds
        // a separate HTTP factory without the headers.
        mediaSourceFactory.setDataSourceFactory(dataSourceFactory)

        val finalMediaItem: MediaItem = MediaItem.fromUri(videoUrl)

        val playerBuilder = ExoPlayer.Builder(this)

        playerBuilder.setTrackSelector(trackSelector)

        // Buffer: mínimo 5 s, máximo 10 s, 5 s para iniciar y para reanudar tras rebuffer.
        val loadControl = DefaultLoadControl.Builder().setBufferDurationsMs(5000, 10000, 5000, 5000).build()

        playerBuilder.setLoadControl(loadControl)

        this.player = playerBuilder.build()
        playerView?.setPlayer(this.player)
        // The buffering spinner shows whenever the player buffers, and the screen stays on while
        // the view is shown.
        playerView?.setShowBuffering(PlayerView.SHOW_BUFFERING_ALWAYS)
        playerView?.setUseController(true)
        playerView?.keepScreenOn = true

        playerView?.setControllerVisibilityListener(ControllerVisibilityListener(this))

        playerListener = PlayerListener(this)

        when (videoType) {
            "mpd" -> {
                val drmInfoJson = String.format(
                    "{\"keys\":[{\"kty\":\"oct\",\"k\":\"%s\",\"kid\":\"%s\"}],\"type\":\"temporary\"}",
                    "",
                    ""

                )

                val drmInfoBytes = drmInfoJson.toByteArray(StandardCharsets.UTF_8)
                val localMediaDrmCallback = LocalMediaDrmCallback(
                    drmInfoBytes
                )

                // ClearKey through the framework MediaDrm, one session, clear samples played
                // before the keys arrive, sessions kept 300 s.
                val drmSessionManager = DefaultDrmSessionManager.Builder()
                    .setUuidAndExoMediaDrmProvider(C.CLEARKEY_UUID, FrameworkMediaDrm.DEFAULT_PROVIDER)
                    .setKeyRequestParameters(HashMap<String, String>())
                    .setMultiSession(false)
                    .setPlayClearSamplesWithoutKeys(true)
                    .setSessionKeepaliveMs(300000L)
                    .build(localMediaDrmCallback)

                // Shadows the outer item; this DASH source is created directly and not through
                // mediaSourceFactory, so neither the copied headers nor the file fallback apply.
                val finalMediaItem = MediaItem.fromUri(videoUrl)

                val httpDataSourceFactory = DefaultHttpDataSource.Factory()

                val dashMediaSourceFactory = DashMediaSource.Factory(httpDataSourceFactory)
                dashMediaSourceFactory.setDrmSessionManagerProvider(FixedDrmSessionManagerProvider(drmSessionManager))

                // No playerListener is added in this branch, so PlayerListener's orientation
                // change, record lookup and error handling do not run for DASH.
                val mediaSource = dashMediaSourceFactory.createMediaSource(finalMediaItem)

                player.setMediaSource(mediaSource)
                player.playWhenReady = true
                player.prepare()
                player.playWhenReady = true
            }

            "m3u8" -> {
                // HLS loads only for these three origins, with the listener attached before the
                // source so the first state changes reach it; any other origin leaves the player
                // empty.
                when (fromComponent) {
                    "downloadm3u8", "extract", "fileMemory" -> {
                        player.addListener(playerListener)
                        player.setMediaSource(mediaSourceFactory.createMediaSource(finalMediaItem))
                        player.prepare()
                        player.playWhenReady = true
                    }
                }
            }

            "mp4" -> {
                val uri = when {
                    videoUrl.startsWith("http") -> Uri.parse(videoUrl)
                    else -> Uri.fromFile(File(videoUrl))
                }

                val mediaItemBuilder = MediaItem.Builder()
                mediaItemBuilder.setUri(uri)
                val mediaItem = mediaItemBuilder.build()

                player.setMediaItems(listOf(mediaItem))
                player.addListener(playerListener)
                player.prepare()
                player.playWhenReady = true
            }
        }

        val audioManager = getSystemService(AUDIO_SERVICE) as AudioManager
        val minVolume = 0
        // Sets music volume to half its range on every open, rounding down: a maximum of 15 gives
        // 0 + 15 * 50 / 100 = 7. Flag 0 shows no system volume UI.
        val maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        val defaultVolume = 50
        val targetVolume = minVolume + (maxVolume - minVolume) * defaultVolume / 100
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, targetVolume, 0)

        // Back_btn_img is the view already held in backButton; a view keeps one click listener, so
        // this replaces the BackClickListener set earlier.
        findViewById<ImageView>(R.id.Back_btn_img)!!.setOnClickListener(CloseOrPlayClickListener(0, this))

        val contentFirstName = findViewById<TextView>(R.id.contentFirstName)
        contentFirstName.text = videoTitle

        val img_Brightness = findViewById<ImageView>(R.id.img_Brightness)
        val box_brightness = findViewById<BoxedVertical>(R.id.brightness)
        val brightnesslayout = findViewById<ConstraintLayout>(R.id.brightnessLayout)

        img_Brightness.setOnClickListener(ToggleOrPauseClickListener(0, brightnesslayout))

        // The slider range comes from maxBrightness, so it is the 255 of the setting's scale when
        // the reflection lookup failed.
        box_brightness.setMax(maxBrightness)
        // The same setting is read twice: this value only positions the slider, and a missing
        // setting gives 0.
        val value = try {
            Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS)
        } catch (e: Settings.SettingNotFoundException) {
            0
        }
        box_brightness.setValue(value)

        val currentBrightness = try {
            Settings.System.getInt(
                contentResolver,
                Settings.System.SCREEN_BRIGHTNESS
            )
        } catch (e: Settings.SettingNotFoundException) {
            0  // 0 es el valor predeterminado si no se encuentra el ajuste
        }

        // Scales the system setting to a window fraction; e.g. 128 of 255 gives about 0.50.
        val brightnessPercentage = currentBrightness.toFloat() / maxBrightness // Convierte a proporción

        val layoutParams = window.attributes
        // The fraction applies to this window only and overrides the system level while the window
        // is shown; the system setting itself is not changed here.
        layoutParams.screenBrightness = brightnessPercentage
        window.attributes = layoutParams

        box_brightness.setOnBoxedPointsChangeListener(BrightnessSeekListener(this))

        val img_Volume = findViewById<ImageView>(R.id.img_Volume)
        val box_volume = findViewById<BoxedVertical>(R.id.volume)
        val volumelayout = findViewById<ConstraintLayout>(R.id.volumeLayout)

        img_Volume.setOnClickListener(MainClickListener(1, volumelayout))

        // Read after the volume was set to half, so the slider starts at that level when the
        // system accepted the change.
        val currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)

        // Configurar el máximo y el valor inicial del control deslizante
        box_volume.setMax(maxVolume)
        box_volume.setValue(currentVolume)

        box_volume.setOnBoxedPointsChangeListener(VolumeSeekListener(audioManager))

        val playerSpeed = findViewById<ImageView>(R.id.playerSpeed)
        val speedOptions = arrayOf("0.5x", "1.0x", "1.5x", "2.0x")
        // Single-element arrays act as mutable boxes that SpeedDialogListener can update;
        // speedOptions and speedValues line up by index, and index 1 is 1.0x in both.
        var selectedSpeedIndex = intArrayOf(1)
        val tempSelectedIndex = intArrayOf(1)
        val speedValues = floatArrayOf(0.5f, 1.0f, 1.5f, 2.0f)

        playerSpeed.setOnClickListener(SpeedDialogListener(this, speedOptions, selectedSpeedIndex, tempSelectedIndex, speedValues))

        val img_full_scr = findViewById<ImageView>(R.id.img_full_scr)
        img_full_scr.setOnClickListener(ToggleOrPauseClickListener(1, this))

        val img_downloadBTN = findViewById<ImageView>(R.id.img_download)
        val img_downloadLL = findViewById<LinearLayout>(R.id.ll_download)
        if(fromComponent == "extract") {
            // The download row is visible only when fromComponent is extract.
            img_downloadLL.visibility = View.VISIBLE
        }
        img_downloadBTN.setOnClickListener(NavClickListener(1, this))

        findViewById<ImageView>(R.id.img_pipmode).setOnClickListener(MainPlayerDownloadClickListener(1, this))

    }

    /**
     * Before API 26 the no-argument call is used; from 26 the window gets a 16:9 ratio and the
     * player view's on-screen rectangle as the transition hint, and from API 31 seamless resize is
     * turned off. Only the API 26+ path records the mode in prefs; onStop, onDestroy and
     * releasePlayer clear it.
     */
    fun enterPictureInPicture() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            @Suppress("DEPRECATION")
            enterPictureInPictureMode()
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val rect = Rect()
            binding.playerView.getGlobalVisibleRect(rect)
            val builder = PictureInPictureParams.Builder()
                .setAspectRatio(Rational(16, 9))
                .setSourceRectHint(rect)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                builder.setSeamlessResizeEnabled(false)
            }
            enterPictureInPictureMode(builder.build())
            ContextApp.getPrefs().setPipMode(true)
        }
    }

    /**
     * getAndSet returns the previous value, so the first call sees false and continues while every
     * later call returns at once. The work is starting the ads SDK with AdsInitializedListener and
     * asking the application's app-open ad manager to load.
     */
    fun initMobileAds() {
        if (adsInitialized.getAndSet(true)) return

        // Inicializa el SDK
        MobileAds.initialize(this, AdsInitializedListener(this))

        (this.application as ContextApp)
            .appOpenAdManager.loadAd(this)
    }

    /**
     * Past the permission check the URL is routed by substring: containing mp4 goes to the MP4
     * service; containing hls or m3u8 goes to the HLS service unless an HLS download is already
     * running, in which case a wait message is shown instead. The start toast appears before
     * routing, also for a URL that matches neither.
     */
    fun startDownload(url: String) {
        // While notifications are not allowed, the prompt is shown and its answer starts the
        // download (NotificationPermissionCallback), so the download starts once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(
                    this@PlayerActivity,
                    Manifest.permission.POST_NOTIFICATIONS
                ) == PackageManager.PERMISSION_DENIED
            ) {
                permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                return
            }
        }
        Toast.makeText(this, "La descarga iniciará en breve", Toast.LENGTH_LONG).show()
        if (url.contains("mp4")) {
            startMp4Download(url, videoTitle)
        }
        if (!ContextApp.getInstance().isDownloadingM3u8) {
            if (url.contains("hls") || url.contains("m3u8")) {
                startM3u8Download(url, videoTitle)
            }
        } else if (url.contains("hls") || url.contains("m3u8")) {
            Toast.makeText(
                this,
                "Hay una descarga pendiente, por favor espera.",
                Toast.LENGTH_LONG
            ).show()
        }
    }

    /**
     * Downloads are saved by videoId, other videos by URL and title, matching the lookups in
     * PlayerListener. The route callback is then removed and, only when setupCast created the
     * session manager, the session listener; the isInitialized check avoids the exception a
     * lateinit read would throw.
     */
    public override fun onDestroy() {
        super.onDestroy()
        if(fromComponent.contains("download")){
            videoViewModel.updateDownloadTimeId(player.currentPosition, player.getDuration(), videoId)
        } else {
            // Saved under the title the video was stored with (the part after the last slash).
            videoViewModel.updateVideoTimeInfo(player.currentPosition, player.getDuration(), videoUrl, videoTitle.split('/').last())
        }
        MediaRouter.getInstance(this).removeCallback(mediaRouterCallback)
        if (::sessionManager.isInitialized) sessionManager.removeSessionManagerListener(sessionListener, CastSession::class.java)
        ContextApp.getPrefs().setPipMode(false)
    }

    public override fun onPause() {
        super.onPause()
        // Each pause but a finishing one enters picture-in-picture where supported. The GL
        // surface is paused only if the mode did not take effect.
        if (isPipSupported && !isFinishing) {
            enterPictureInPicture()
            if (!isInPictureInPictureMode) {
                (binding.playerView.videoSurfaceView as? GLSurfaceView)?.onPause()
            }
        }
    }

    /**
     * The two-argument super call exists from API 26, hence the guard. The controller is hidden in
     * the small picture-in-picture window and shown again on return.
     */
    override fun onPictureInPictureModeChanged(
        isInPictureInPictureMode: Boolean, newConfig: Configuration
    ) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)
        }

        if (isInPictureInPictureMode) {
            binding.playerView.hideController()
        } else {
            binding.playerView.showController()
        }
    }

    override fun onResume() {
        super.onResume()
        // onStop stopped the player; preparing again resumes it where it stopped.
        player.prepare()
        player.playWhenReady = true
    }

    /**
     * When Cast is usable, the button gets a selector for live audio, live video and remote
     * playback routes, the shared context is stored and sessionListener is registered. This runs
     * from onCreate and again on every added route.
     */
    fun setupCast() {
        val uiModeManager = getSystemService(UI_MODE_SERVICE) as UiModeManager
        val currentModeType = uiModeManager.currentModeType

        val isTV: Boolean = currentModeType == Configuration.UI_MODE_TYPE_TELEVISION
        val isPlayServicesAvailable = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == 0
        // Cast solo fuera de TV y con Play Services; si el contexto de Cast falla, no se configura.
        val isCastAvailable = try {
            CastContext.getSharedInstance(this)
            !isTV && isPlayServicesAvailable
        } catch (e: Exception) {
            false
        }
        if (isCastAvailable) {
            val selectorBuilder = MediaRouteSelector.Builder()
            selectorBuilder.addControlCategory("android.media.intent.category.LIVE_AUDIO")
            selectorBuilder.addControlCategory("android.media.intent.category.LIVE_VIDEO")
            selectorBuilder.addControlCategory("android.media.intent.category.REMOTE_PLAYBACK")
            val mediaRouteSelector = selectorBuilder.build()
            mediaRouteButton.setRouteSelector(mediaRouteSelector)

            castContext = CastContext.getSharedInstance(this)

            sessionManager = CastContext.getSharedInstance(this).sessionManager
            CastButtonFactory.setUpMediaRouteButton(this, mediaRouteButton)
            sessionManager.addSessionManagerListener(sessionListener, CastSession::class.java)
        }
    }

    /**
     * Hands the download to DownloadM3u8Service through an explicit intent carrying the action,
     * URL, display name and a fixed icon image under the service's extra keys.
     */
    fun startM3u8Download(url: String, name: String) {
        val intent = Intent(this, DownloadM3u8Service::class.java)

        intent.action = "ACTION_SERVICE_START_M3U8"
        intent.putExtra("url_m3u8", url)
        intent.putExtra("name_m3u8", name)
        intent.putExtra("image_m3u8", "https://images.example/_next/image?url=%2Fimg%2Ficono_app.webp&w=256&q=75")
        startService(intent)
    }

    /**
     * Same as startM3u8Download but for DownloadMp4Service, with its own action and mp4 extra
     * keys.
     */
    fun startMp4Download(url: String, name: String) {
        val intent = Intent(this, DownloadMp4Service::class.java)

        intent.action = "ACTION_SERVICE_START_MP4"
        intent.putExtra("url_mp4", url)
        intent.putExtra("name_mp4", name)
        intent.putExtra("image_mp4", "https://images.example/_next/image?url=%2Fimg%2Ficono_app.webp&w=256&q=75")
        startService(intent)
    }

    /**
     * Asks ChromecastService to stop by delivering its stop action through startService.
     */
    fun stopChromecastService() {
        val intent = Intent(this, ChromecastService::class.java).apply {
            action = "ACTION_SERVICE_STOP_CHROMECAST"
        }
        startService(intent)
    }

    /**
     * The stop here is undone by onResume, which prepares the player again; the PiP flag is
     * cleared because the window is no longer visible.
     */
    override fun onStop() {
        super.onStop()
        releasePlayer()
        ContextApp.getPrefs().setPipMode(false)
    }

    /**
     * stop() drops the loaded media and its resources but keeps the player usable, so a later
     * prepare() restarts it; playWhenReady ends false. A failed Cast session start also calls
     * this.
     */
    fun releasePlayer() {
        player.playWhenReady = true
        player.stop()
        player.playWhenReady = false
        ContextApp.getPrefs().setPipMode(false)
    }
}
