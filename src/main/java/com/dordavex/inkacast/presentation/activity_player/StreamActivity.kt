/*
 * Full-screen landscape player for one stream named by intent extras. onCreate sets up an
 * immersive window, sets media volume to half, builds an ExoPlayer, starts HLS playback when the
 * URL's extension is m3u8, and hands this activity to the listener objects behind the back,
 * brightness, volume, speed, full-screen and PiP controls. The lifecycle methods share the player:
 * onPause enters picture-in-picture where the device supports it, onStop stops playback, and
 * onResume prepares and plays again. The PiP flag in the app preferences is set after entering PiP
 * and cleared in onStop and onDestroy.
 */
package com.dordavex.inkacast.presentation.activity_player

import abak.tr.com.boxedverticalseekbar.BoxedVertical
import android.app.PictureInPictureParams
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Rect
import android.media.AudioManager
import android.opengl.GLSurfaceView
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.provider.Settings
import android.util.Rational
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.webkit.MimeTypeMap
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.google.android.exoplayer2.ui.PlayerView
import com.dordavex.inkacast.R
import com.dordavex.inkacast.presentation.MainClickListener
import com.dordavex.inkacast.presentation.PipOrRewindClickListener
import com.dordavex.inkacast.utils.contextapp.ContextApp
import com.dordavex.inkacast.databinding.ActivityStreamBinding
import java.net.CookieHandler
import java.net.CookieManager
import java.net.CookiePolicy

class StreamActivity : AppCompatActivity() {
    /**
     * Created in onCreate, and onResume and onStop use it, so those callbacks rely on onCreate
     * having run first.
     */
    lateinit var player: ExoPlayer;
    lateinit var binding: ActivityStreamBinding
    lateinit var backButton: ImageView
    private lateinit var playerListener: PlayerEventListener
    lateinit var urlVideo: String
    lateinit var titleVideo: String
    var isFullScreen = false
    /**
     * Serves as the brightness slider's maximum and as the divisor for window brightness, and is
     * set in onCreate before either use.
     */
    var brightnessMax=0;
    /**
     * Set by PlayerEventListener once the stream is ready; an idle state before that is a failure.
     */
    var initialized = false
    /**
     * Lazy, so the package manager is queried once, on first read.
     */
    val isPipSupported: Boolean by lazy {
        packageManager.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)
    }

    /**
     * Looked up by id after setContentView and used through safe calls, while the PiP code reaches
     * the player view through binding.playerView.
     */
    private var playerView: PlayerView? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        // requestWindowFeature has to come before setContentView, so this window setup stays ahead
        // of the binding inflation below.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        getWindow().setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        window.setFlags(
            WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
            WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
        )

        // The display cutout mode exists from API 28, and short-edges mode lets the video draw
        // into the cutout area in landscape.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
            window.attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        // Locks the activity to landscape and lets the sensor choose which landscape side.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // statusBarColor takes effect only with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.statusBarColor = getColor(R.color.black)
        val decorView = window.decorView
        // Hide both the navigation bar and the status bar.
        decorView.systemUiVisibility =
            (View.SYSTEM_UI_FLAG_LOW_PROFILE or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN)

        val audio: AudioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val maxVolume = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        val porcentaje = 50
        // Integer arithmetic rounds down, so a maximum of 15 gives 15 * 50 / 100 = 7.
        val targetVolume = maxVolume * porcentaje / 100
        // Flag 0 changes the volume without showing the system volume panel.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, targetVolume, 0)

        binding = ActivityStreamBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Any?.toString turns a missing extra into the text null rather than a null reference, so
        // the m3u8 check below then fails and no media is set.
        titleVideo= (intent.getStringExtra("titleVideo") as String?).toString();
        urlVideo= (intent.getStringExtra("urlVideo") as String?).toString();
        intent.getStringExtra("typeVideo");
        intent.getStringExtra("fromComponent");
        val pm = getSystemService(POWER_SERVICE) as PowerManager
        // Maximum brightness read from PowerManager, 255 (the SCREEN_BRIGHTNESS ceiling) when it
        // cannot be read.
        brightnessMax = 255
        // Stops at the first field with this name. If none exists, brightnessMax stays at 255.
        for (field in pm.javaClass.declaredFields) {
            if (field.name == "BRIGHTNESS_ON") {
                // setAccessible lets get read the field even when it is not public.
                field.setAccessible(true);
                brightnessMax = try {
                    field.get(pm) as Int
                } catch (e: IllegalAccessException) {
                    255;
                }
                break;
            }
        }
        backButton = findViewById<ImageView>(R.id.Back_btn_img)
        playerView = findViewById(R.id.player_view);
        backButton.setOnClickListener(CloseClickListener(this));
        binding.cerrarModal.setOnClickListener(BackClickListener(1,this));
        // Installs a process-wide default cookie handler that accepts all cookies before the
        // player is built, so HTTP connections made through java.net keep cookies across requests.
        CookieHandler.setDefault(CookieManager().apply { setCookiePolicy(CookiePolicy.ACCEPT_ALL) })
        player  = ExoPlayer.Builder(this).build()
        playerView?.setPlayer(player);
        playerView?.setShowBuffering(PlayerView.SHOW_BUFFERING_ALWAYS);
        playerView?.setUseController(true);
        // Keeps the display awake while this view is shown.
        playerView?.setKeepScreenOn(true);
        playerView?.setShowBuffering(PlayerView.SHOW_BUFFERING_ALWAYS);
        playerView?.setControllerVisibilityListener(SystemUiVisibilityListener(this))
        playerListener = PlayerEventListener(this)
        // getFileExtensionFromUrl drops the query, so a URL such as live/index.m3u8?token=x gives
        // m3u8. Any other extension leaves the player idle with no media and without
        // playerListener attached.
        if (MimeTypeMap.getFileExtensionFromUrl(urlVideo)=="m3u8") {
            val mediaItem = MediaItem.fromUri(urlVideo);
            val dataSourceFactory = DefaultDataSource.Factory(this);
            val mediaSource = HlsMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem);
            player.addListener(playerListener);
            player.setMediaSource(mediaSource);
            player.prepare();
            player.playWhenReady = true;
        }
        // This is the same view as backButton, and setOnClickListener replaces the
        // CloseClickListener set above, so this listener handles the tap.
        findViewById<ImageView>(R.id.Back_btn_img)!!.setOnClickListener(CloseStopOrClearClickListener(0,this));
        findViewById<TextView>(R.id.contentFirstName).text=titleVideo;
        val imgBrightness: ImageView =  this.findViewById(R.id.img_Brightness)
        val brightness: BoxedVertical =  this.findViewById(R.id.brightness)
        val brightnessLayout: ConstraintLayout =  this.findViewById(R.id.brightnessLayout)
        imgBrightness.setOnClickListener(MainClickListener(1,brightnessLayout))
        // The slider runs from 0 to brightnessMax, the same scale as the SCREEN_BRIGHTNESS
        // setting.
        brightness.setMax(brightnessMax)
        // Both reads of the setting fall back to 0 when it is missing, so the slider and the
        // window then start at 0.
        val brightnessValue = try {
            Settings.System.getInt(
                contentResolver,
                Settings.System.SCREEN_BRIGHTNESS
            )
        } catch (e: Settings.SettingNotFoundException) {
            0
        }
        brightness.setValue(brightnessValue)
        val currentBrightness = try {
            Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS)
        } catch (e: Settings.SettingNotFoundException) {
            0
        }
        val lp: WindowManager.LayoutParams = getWindow().getAttributes()
        // Converts to the 0..1 fraction the window expects. For example, 128 with a maximum of 255
        // gives about 0.5.
        lp.screenBrightness = currentBrightness.toFloat() / brightnessMax
        // Assigning attributes back to the window applies the change, and editing lp alone does
        // not update the window.
        window.attributes = lp
        brightness.setOnBoxedPointsChangeListener(StreamBrightnessListener(this));
        val imgVolume: ImageView =  this.findViewById(R.id.img_Volume)
        val volume: BoxedVertical =  this.findViewById(R.id.volume)
        val volumeLayout: ConstraintLayout =  this.findViewById(R.id.volumeLayout)
        imgVolume.setOnClickListener(MainClickListener(1,volumeLayout))
        val currentVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC)
        // The slider's range equals the stream's volume index range, and currentVolume already
        // reflects the half volume set above.
        volume.setMax(maxVolume)
        volume.setValue(currentVolume)
        volume.setOnBoxedPointsChangeListener(StreamVolumeListener(audio));
        // Stream Speed play
        val btnPlayerSpeed: ImageView =  this.findViewById(R.id.playerSpeed);
        // playbackSpeeds and speedLabels are parallel arrays, so index 1 is both 1.0f and the
        // label 1.0x, which is why UNITY_SPEED is 1.
        val playbackSpeeds = floatArrayOf(0.5f, 1.0f, 1.5f, 2.0f)
        val speedLabels = arrayOf("0.5x", "1.0x", "1.5x", "2.0x")
        val UNITY_SPEED = 1;
        // One-element IntArrays act as mutable holders, so a listener that writes index 0 changes
        // the value every holder of the array sees.
        var selectedSpeedTemp = intArrayOf(UNITY_SPEED);
        var currentSpeedIndex = intArrayOf(UNITY_SPEED);
        btnPlayerSpeed.setOnClickListener(
            StreamSpeedDialogListener(this,speedLabels, currentSpeedIndex, selectedSpeedTemp, playbackSpeeds)
        );

        this.findViewById<ImageView>(R.id.img_full_scr).setOnClickListener(
            ToggleOrPauseClickListener(
                1,
                this
            )
        )

        this.findViewById<ImageView>(R.id.img_pipmode).setOnClickListener(
            PipOrRewindClickListener(2,this)
        )
        // Enabled from creation and tied to this activity's lifecycle, so the dispatcher removes
        // it when the activity is destroyed.
        onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    finish()
                }
            })

    }
    /**
     * Below API 26 the no-argument call is used and the PiP flag is not saved. From API 26 the
     * window enters PiP at 16:9, with the player's on-screen bounds as the source hint.
     */
    fun enterPictureInPicture() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            enterPictureInPictureMode();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val sourceRectHint = Rect();
            // Fills the rect with the player view's visible bounds in screen coordinates, the area
            // the system animates from.
            binding.playerView.getGlobalVisibleRect(sourceRectHint);
            val builder =  PictureInPictureParams.Builder().setAspectRatio(Rational(16, 9)).setSourceRectHint(sourceRectHint);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // This setter exists from API 31, and false turns off seamless resizing for this
                // PiP window.
                builder.setSeamlessResizeEnabled(false);
            }
            val pipParams = builder.build();
            enterPictureInPictureMode(pipParams);
            // Saved only after the PiP request, and onStop and onDestroy reset it to false.
            ContextApp.getPrefs().setPipMode(true);
        }
    }

    override fun onPause() {
        super.onPause();
        // Because PiP is requested from onPause, any pause on a device with the feature, such as
        // switching to another app, moves the video into a floating window.
        if (!isPipSupported) {
        } else {
            enterPictureInPicture();
            // When PiP was not entered, a GL-backed surface is paused so it stops rendering, and
            // other surface types are left as they are.
            if (!isInPictureInPictureMode) {
                val surfaceView: View? = binding.playerView.videoSurfaceView;
                if (surfaceView is GLSurfaceView) {
                    surfaceView.onPause();
                }
            }
        }
    }
    override fun onPictureInPictureModeChanged(
        isInPictureInPictureMode: Boolean,
        newConfig: Configuration
    ) {
        // The two-argument overload exists from API 26, so super is called only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)
        }
        // The controls are hidden in the small window and shown again when the activity returns to
        // full size.
        if (isInPictureInPictureMode) {
            binding.playerView.hideController()
        } else {
            binding.playerView.showController();
        }
    }
    override fun onResume() {
        super.onResume()
        // Playback restarts on every resume, including the return from PiP.
        // onStop stopped the player; preparing again resumes it.
        player.prepare()
        player.playWhenReady = true;
    }

    override fun onStop() {
        super.onStop()
        player.playWhenReady = true;
        player.stop();
        // After stop, playWhenReady ends false, and onResume sets it back to true.
        player.playWhenReady = false;
        ContextApp.getPrefs().setPipMode(false);
        ContextApp.getPrefs().setPipMode(false);
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // release runs after super, and finish is called once more afterwards.
        player.release();
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the PiP flag once more on destroy, after the clear in onStop.
        ContextApp.getPrefs().setPipMode(false);
    }
}
