/*
 * Hosts the navigation drawer and nav graph and sends videos to a TV, either over Cast or over
 * DLNA through DlnaHelper. setupCastButton must run before any Cast call, because it sets
 * castContext and sessionManager and registers castSessionListener; when a session starts, that
 * listener loads an idle splash image. castLocalVideo and castRemoteVideo load media and register
 * a status callback. On PLAYING the callback shows the bottom remote-control bar and writes one
 * history row; on IDLE or UNKNOWN it reloads the idle image and hides the bar. Shared state sits
 * in the companion object: the media client, current title and video, and the folder list that
 * onCreate scans when storage access is granted.
 */
package com.dordavex.inkacast.presentation.main

import android.Manifest
import android.app.UiModeManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.provider.Settings
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.commit
import androidx.core.os.bundleOf
import androidx.core.view.GravityCompat
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.mediarouter.app.MediaRouteButton
import androidx.mediarouter.media.MediaControlIntent
import androidx.mediarouter.media.MediaRouteSelector
import androidx.navigation.NavController
import androidx.navigation.findNavController
import androidx.navigation.ui.setupWithNavController

import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaLoadRequestData
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.MediaStatus
import com.google.android.gms.cast.framework.CastButtonFactory
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.SessionManager
import com.google.android.gms.cast.framework.SessionManagerListener
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.images.WebImage
import com.google.android.material.materialswitch.MaterialSwitch
import com.google.android.material.navigation.NavigationView
import com.dordavex.inkacast.R
import com.dordavex.inkacast.databinding.ActivityMainBinding
import com.dordavex.inkacast.presentation.fragment_played.viewModel.VideoViewModel
import com.dordavex.inkacast.presentation.fragment_favorites.viewModel.FavoriteViewModel
import com.dordavex.inkacast.presentation.main_module.WebsiteViewModel
import com.dordavex.inkacast.presentation.services.ServerPrivateService.ServerPrivateService
import app.cast.control.ControlFragment
import com.dordavex.inkacast.utils.contextapp.ContextApp
import com.dordavex.inkacast.utils.uialerts.AlertTheme

import app.model.Video
import app.model.Website
import app.video.VideoLocal
import dlna.DlnaHelper
import app.proxy.ProxyManager
import app.proxy.ProxyRouter
import com.dordavex.inkacast.presentation.extractor.AppSchedulers
import com.dordavex.inkacast.presentation.extractor.SettingsPrefs
import extract.ExtractViewModel
import okhttp3.OkHttpClient
import folder.FolderItem

import org.json.JSONObject

import java.io.File
import java.util.HashSet

/**
 * Public methods such as openDrawer, addWebsite, playVideoViaDlna and the cast methods act on this
 * activity's views and view models, so a caller needs the live MainActivity instance.
 */
class MainActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener {
    /**
     * Obtained from ViewModelProvider in onCreate, so it is scoped to this activity and survives
     * configuration changes; addWebsite saves sites through it.
     */
    private lateinit var webSiteViewModel: WebsiteViewModel
    /**
     * Activity-scoped like webSiteViewModel; addWebsite empties its extractedVideos list for URLs
     * containing "google".
     */
    private lateinit var extractViewModel: ExtractViewModel
    /**
     * Set in onCreate before any view access; showRemoteControl, hideRemoteControl and the click
     * handlers all read views through it, so none of them may run before onCreate.
     */
    lateinit var binding : ActivityMainBinding
    /**
     * The controller of the navHostMain fragment, looked up in onCreate after setContentView; it
     * serves Up navigation and opens the browser for urlToOpen.
     */
    private lateinit var navController : NavController
    // The detection engine's HTTP client (behind the stored proxy, when one is on).
    val okHttpProxyClient by lazy { ProxyRouter(OkHttpClient(), ProxyManager(SettingsPrefs(this), AppSchedulers())) }
    /**
     * Up first tries to pop the nav back stack; the default activity Up handling runs only when
     * navController has nothing to pop.
     */
    override fun onSupportNavigateUp(): Boolean {
        return navController.navigateUp() || super.onSupportNavigateUp()
    }
    @Suppress("DEPRECATION")
    fun openAppSettingsForStorage() {
        // Same permission choice as in scanFoldersIfPermitted(): API 33 and above asks for READ_MEDIA_VIDEO, older
        // releases for READ_EXTERNAL_STORAGE.
        val permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Manifest.permission.READ_MEDIA_VIDEO
        } else {
            Manifest.permission.READ_EXTERNAL_STORAGE
        }
        if (!ActivityCompat.shouldShowRequestPermissionRationale(
                this, permission
            )
        ) {
            Toast.makeText(
                this, "Por favor habilite los permisos de acceso al almacenamiento manualmente.", Toast.LENGTH_LONG
            ).show()

            // The package URI makes ACTION_APPLICATION_DETAILS_SETTINGS open the details page of
            // this app rather than a general list.
            val intent = Intent()
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            val uri = Uri.fromParts("package", packageName, null)
            intent.data = uri
            startActivity(intent)
        }

    }
    /**
     * Receives the local "ALARM_TRIGGERED" broadcast registered in onCreate and unregistered in
     * onDestroy. The IS_CLOSE extra picks the dialog: SUCCESS offers to go to the download screen,
     * ERROR shows a failure alert, and a missing or other value shows nothing.
     */
    private val alarmTriggeredReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val action = intent?.getStringExtra("IS_CLOSE")

            action?.let {
                when (it) {
                    "SUCCESS" -> {
                        alertTheme.showConfirm(
                            getString(R.string.success_downloand_title),
                            getString(R.string.success_downloand_description),
                            getString(R.string.btn_go_download),
                            getString(R.string.btn_close)
                        ) {
                            val navController = this@MainActivity.findNavController(R.id.navHostMain)
                            // Pops the current destination first, so Back from the download screen
                            // skips the screen that was showing when the broadcast arrived.
                            navController.popBackStack()
                            navController.navigate(
                                R.id.action_download, null, null
                            )
                        }


                    }

                    "ERROR" -> {
                        alertTheme.showAlert(
                            getString(R.string.error_downloand_title),
                            getString(R.string.error_downloanded_fail),
                            getString(R.string.btn_continue)
                        )
                    }
                }
            }
        }
    }
    /**
     * Hides the bottom remote-control bar and returns the nav host's bottom margin to
     * R.dimen.normal, undoing showRemoteControl. onResume, the Stop button, session end and the
     * cast status callbacks call it.
     */
    fun hideRemoteControl(){
        binding.llRemoteControl.visibility = View.GONE
        val navHostFragment = supportFragmentManager.findFragmentById(R.id.navHostMain)
        navHostFragment?.let { fragment ->
            val childView = fragment.view
            // Margen inferior normal cuando la barra de control está oculta
            val params = childView?.layoutParams as ViewGroup.MarginLayoutParams
            params.bottomMargin = resources.getDimensionPixelSize(R.dimen.normal)
            // Setting the params again makes the view lay itself out with the changed margin.
            fragment.view?.layoutParams = params
        }

    }
    /**
     * Delegates the stop to DlnaHelper and always returns false.
     */
    fun stopDlnaPlayback(): Boolean{
        dlnaHelper.stopPlayback()
        return false
    }
    /**
     * Created directly in onCreate rather than through ViewModelProvider, so each onCreate gets a
     * new instance; saveVideo writes history through it.
     */
    private lateinit var videoViewModel: VideoViewModel
    /**
     * Created and initialized in onCreate before any play or stop call can reach it.
     */
    private lateinit var dlnaHelper: DlnaHelper
    /**
     * Hands DlnaHelper only the video's URL and title; the Cast session, the shared client and the
     * remote-control bar are not touched.
     */
    fun playVideoViaDlna(video : Video){
        dlnaHelper.playVideo( video.url , video.title)
    }
    /**
     * Adds a new ControlFragment into the drawer_layout container and puts the transaction on the
     * back stack, so Back removes the fragment instead of leaving the activity; each call adds
     * another instance.
     */
    fun showControlFragment(){
        val fragment = ControlFragment()
        val fragmentManager: FragmentManager = supportFragmentManager
        fragmentManager.commit {
            add(R.id.drawer_layout, fragment, null)
            addToBackStack(null)
        }
    }
    /**
     * Opens the drawer from the start edge in code; onCreate locks the drawer closed, which blocks
     * swiping but not this call.
     */
    fun openDrawer(){
        binding.drawerLayout.openDrawer(GravityCompat.START)
    }
    /**
     * Records a visited site: url becomes the current website in prefs, and a Website row is saved
     * through webSiteViewModel. Empty fields get defaults: name "" gives a title equal to url, and
     * icon "" gives a favicon-service address built from url.
     */
    fun addWebsite(url: String, name: String, icon : String){
        // postValue delivers the empty list on the main thread, so this may be called from any
        // thread.
        if (url.contains("google")){
            extractViewModel.extractedVideos.postValue(listOf())
        }
        val newTitle = if (name.isEmpty()) url  else name
        val newIcon = if (icon.isEmpty())  "https://www.google.com/s2/favicons?sz=64&domain_url=$url" else icon
        val  website = Website(
            url = url,
            name = newTitle,
            isFavorite = false,
            creationTime = System.currentTimeMillis(),
            updateTime = 0,
            icon = newIcon,
            id = 0
        )
        // Set before the save so that saveVideo, which reads getCurrentWebsite, tags later videos
        // with this site.
        ContextApp.getPrefs().setCurrentWebsite(url)
        webSiteViewModel.addWebsite(website)
    }
    /**
     * Writes a played-history row. The website is whatever prefs hold as current at save time,
     * position and duration start at 0, and the completion callback is empty. The cast status
     * callbacks call this once per cast.
     */
    private fun saveVideo(title: String, link: String, type: String) {
        val timestamp = System.currentTimeMillis()
        val video =   Video(
            title = title,
            url = link,
            website = ContextApp.getPrefs().getCurrentWebsite(),
            type = type,
            currentMilliseconds = 0,
            duration = 0,
            creationTime = timestamp,
            isPlayed = true
        )
        videoViewModel.addVideo(video) {}
    }
    /**
     * Order matters here: installSplashScreen comes before super.onCreate, and the binding is
     * inflated and set as content before any view or navController lookup.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        installSplashScreen()
        super.onCreate(savedInstanceState)
       binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
         webSiteViewModel =  ViewModelProvider(this).get(WebsiteViewModel::class.java)
        extractViewModel =  ViewModelProvider(this).get(ExtractViewModel::class.java)
        videoViewModel = VideoViewModel()
        navController = findNavController(R.id.navHostMain)
        binding.navDrawer.setupWithNavController(navController)
        // History and Favorites put the site to open in the shared FavoriteViewModel.urlToOpen:
        // it is cleared and the browser opens with it.
        val favoriteViewModel = ViewModelProvider(this).get(FavoriteViewModel::class.java)
        favoriteViewModel.urlToOpen.observe(this) { url ->
            if (url != null) {
                // Clearing the value before navigating stops a re-subscribing observer, for
                // example after rotation, from getting the same URL again and reopening the page.
                favoriteViewModel.urlToOpen.value = null
                navController.navigate(R.id.action_browser, bundleOf("urlPage" to url))
            }
        }
        // Marks the first drawer item as the checked one at start.
        binding.navDrawer.menu.getItem(0).setChecked(true)
        // Users cannot swipe the drawer open; only openDrawer() opens it.
        binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        val headerView = binding.navDrawer.getHeaderView(0)
        val versionText  = headerView.findViewById<TextView>(R.id.tv_version)
        val iconSwitch  = headerView.findViewById<MaterialSwitch>(R.id.icon_switch)
        versionText.text ="v1.0.11"
        val prefs = ContextApp.getPrefs()
        // Dark mode defaults to true when the key is absent, the same default onStart uses.
        val isDarkMode = prefs.preferences.getBoolean(prefs.darkModeKey, true)
        // The listener is removed before isChecked is set, so restoring the saved state neither
        // writes the pref nor switches night mode; the real listener is attached afterwards.
        iconSwitch.setOnCheckedChangeListener(null)
        iconSwitch.isChecked = isDarkMode
        iconSwitch.setOnCheckedChangeListener { _, isChecked ->
            ContextApp.getPrefs().setDarkMode(isChecked)
            AppCompatDelegate.setDefaultNightMode(
                if (isChecked) AppCompatDelegate.MODE_NIGHT_YES else AppCompatDelegate.MODE_NIGHT_NO
            )
        }
        // initialize() runs once here, before playVideoViaDlna or stopDlnaPlayback can be reached
        // from the UI.
        dlnaHelper = DlnaHelper(this)
        dlnaHelper.initialize()
        // Paired with the unregister in onDestroy; alertTheme, which the receiver uses, is
        // assigned on the next line.
        LocalBroadcastManager.getInstance(this).registerReceiver(alarmTriggeredReceiver, IntentFilter("ALARM_TRIGGERED"))
        alertTheme = AlertTheme(this)
        // Tapping the bar opens the full control screen.
        binding.llRemoteControl.setOnClickListener {
            showControlFragment()
        }
        // This icon stops DLNA playback, and the returned false is ignored.
        binding.ivOpenControl.setOnClickListener {
            stopDlnaPlayback()
        }
        binding.ivStop.setOnClickListener {
            // Stop ends the whole cast. The local file server gets
            // ACTION_SERVICE_STOP_PRIVATE_SERVER, the receiver is told to stop, and the bar hides.
            // When there is no Cast client, the safe call skips the stop.
            val intent = Intent(this, ServerPrivateService::class.java)
            intent.action = "ACTION_SERVICE_STOP_PRIVATE_SERVER"
            startService(intent)
            remoteMediaClient?.stop()
            hideRemoteControl()
        }
        // Toggles on the receiver's current state: playing leads to pause, any other state to
        // play; with no client the tap does nothing.
        binding.ivPause.setOnClickListener {
            val player = remoteMediaClient
            if (player != null){
                if (player.isPlaying) {
                    player.pause()
                } else {
                    player.play()
                }
            }

        }
        binding.ivPlay.setOnClickListener {
            remoteMediaClient?.play()

        }
        // Runs on every onCreate, so a restart after the permission grant scans again and may open
        // the folders screen.
        scanFoldersIfPermitted()
    }
    /**
     * Picks the storage permission by API level, READ_MEDIA_VIDEO from API 33. With the
     * permission, it scans folders and, if the permission result set openFoldersOnStart, resets
     * the flag and opens the folders screen once. Without it, folders becomes an empty list rather
     * than null.
     */
    private fun scanFoldersIfPermitted() {
        when {
            ContextCompat.checkSelfPermission (this, if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)  Manifest.permission.READ_MEDIA_VIDEO else Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED -> {
                scanVideoFolders()
                if (ContextApp.getInstance().openFoldersOnStart) {
                    // Reset before navigating, so a later onCreate does not open the folders
                    // screen again.
                    ContextApp.getInstance().openFoldersOnStart = false
                    val navController = findNavController(R.id.navHostMain)
                    // Pops the current destination so the folders screen replaces it on the back
                    // stack.
                    navController.popBackStack()
                    navController.navigate(
                        R.id.action_folders, null, null
                    )

                }
            }
            else -> {
                folders = mutableListOf()
            }
        }
    }
    /**
     * Builds the folder list in two passes: a Telegram entry from the file system first, then one
     * entry per other folder holding a MediaStore video. uniqueFolderPaths keeps one entry per
     * absolute path across both passes, and the result replaces folders at the end, even when it
     * is empty.
     */
    private fun scanVideoFolders() {
        val resultList = mutableListOf<FolderItem>()
        val uniqueFolderPaths = HashSet<String>()

        // **PASO 1: Encontrar la carpeta de Telegram manualmente**
        val telegramPath = Environment.getExternalStorageDirectory().absolutePath + "/Telegram/"
        val telegramFolder = File(telegramPath)

        // Telegram's total is every entry in its direct subfolders plus the video-named files at
        // its root; deeper levels are not walked.
        if (telegramFolder.exists() && telegramFolder.isDirectory) {
            var totalTelegramVideos = 0

            // Contar los archivos dentro de las subcarpetas de Telegram
            val subfolders = telegramFolder.listFiles { file -> file.isDirectory } ?: emptyArray<File>()
            // Counts all entries in each subfolder, not only videos; a subfolder whose listFiles
            // returns null counts as 0.
            subfolders.forEach { subfolder ->
                totalTelegramVideos += subfolder.listFiles()?.size ?: 0
            }

            // Contar los videos en la raíz de Telegram
            val rootVideos = telegramFolder.listFiles { file ->
                val fileComponents = file.name.split('.')
                // A root file matches when its name ends in .mp4 or any dot-separated part starts
                // with mp4, avi or mkv; for example "clip.avi" splits into [clip, avi] and
                // matches, while "notes.txt" does not.
                file.name.endsWith(".mp4") || fileComponents.any { it.startsWith("mp4") || it.startsWith("avi") || it.startsWith("mkv") }
            }
            totalTelegramVideos += rootVideos?.size ?: 0

            // Añadir resultado de Telegram
            val itemTelegram =
                FolderItem(
                    id = telegramFolder.hashCode().toString(),
                    title = "Telegram",
                    path = telegramFolder.absolutePath,
                    numberVideos = totalTelegramVideos.toString()
                )
            resultList.add(itemTelegram)
            // Recorded so the MediaStore pass skips the same path.
            uniqueFolderPaths.add(itemTelegram.path)
        }

        // **PASO 2: Buscar todas las carpetas con videos en MediaStore**
        val projection = arrayOf(
            MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Video.Media.BUCKET_ID,
            MediaStore.Video.Media.DATA
        )
        // Selects only rows of the video media type from the Files collection, newest first, so
        // the list order follows each folder's most recently added video.
        val selection = "${MediaStore.Files.FileColumns.MEDIA_TYPE} = ${MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO}"
        val sortOrder = "${MediaStore.Video.Media.DATE_ADDED} DESC"
        contentResolver.query(
            MediaStore.Files.getContentUri("external"),
            projection, selection, null, sortOrder
        )?.use { cursor ->
            val folderIdCol = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_ID)
            val folderNameCol = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_DISPLAY_NAME)
            val mediaCol = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)

            // There is one row per video, so a folder shows up on many rows; only its first,
            // newest row adds it.
            while (cursor.moveToNext()) {
                val id = cursor.getString(folderIdCol)
                val name = cursor.getString(folderNameCol)
                val pathFolder = cursor.getString(mediaCol)
                try {
                    // The folder is the video path up to its last slash, so
                    // "/storage/emulated/0/Movies/a.mp4" gives "/storage/emulated/0/Movies". A
                    // path with no slash makes substring throw, and the catch logs it and skips
                    // the row.
                    val indexSlash = pathFolder.lastIndexOf("/")
                    var folderPath = pathFolder.substring(0, indexSlash)
                    val folder = File(folderPath)
                    folderPath = folder.absolutePath  // Obtener la ruta absoluta

                    // Videos in Telegram subfolders match the slash-ended prefix; videos at
                    // Telegram's root give the folder path without the slash, which the Telegram
                    // entry already put in uniqueFolderPaths.
                    if (folderPath.startsWith(telegramPath) || uniqueFolderPaths.contains(folderPath)) {
                        continue // Evitar agregar Telegram o duplicados
                    }

                    uniqueFolderPaths.add(folderPath)
                    // numberVideos counts every entry in the folder, including non-video files and
                    // subfolders; an unreadable folder gives "0".
                    val number = (folder.listFiles()?.size ?: 0).toString()

                    val item = FolderItem(
                        id = id,
                        title = name,
                        path = folderPath,
                        numberVideos = number
                    )
                    resultList.add(item)

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

            // Assigned to the companion field, so the list outlives this activity instance.
            folders = resultList
    }
    /**
     * The last session reported by castSessionListener at start or resume; onSessionEnded does not
     * clear it.
     */
    private var castSession: CastSession? = null
    /**
     * Keeps the companion remoteMediaClient in step with the Cast session. setupCastButton
     * registers it and onDestroy removes it. Only start, resume, ending and end have bodies; the
     * other callbacks do nothing.
     */
    private val castSessionListener = object : SessionManagerListener<CastSession> {
        override fun onSessionResumeFailed(session: CastSession, error: Int) {
        }

        override fun onSessionStarted(session: CastSession, sessionId: String) {
            this@MainActivity.castSession = session
            remoteMediaClient = session.remoteMediaClient
            // A new session shows the idle splash image on the TV and sets currentTitle for the
            // bar.
            castIdleImage()
            val connectedTo =  getString(R.string.connect_to)
            val currentSession = this@MainActivity.castSession
            // The toast appends the device's friendly name to R.string.connect_to; the !! expects
            // the session to report a device.
            val device = currentSession!!.castDevice

            Toast.makeText(this@MainActivity, connectedTo +  device!!.friendlyName, Toast.LENGTH_SHORT).show()
        }

        override fun onSessionEnded(session: CastSession, error: Int) {
            // When the session ends, the local file server is told to stop, then the bar hides and
            // the shared client is cleared.
            val stopServer = Intent(this@MainActivity, ServerPrivateService::class.java)
            stopServer.action = "ACTION_SERVICE_STOP_PRIVATE_SERVER"
            ContextCompat.startForegroundService(this@MainActivity, stopServer)
            hideRemoteControl()
            remoteMediaClient  =  null
        }

        override fun onSessionStartFailed(session: CastSession, error: Int) {
        }

        override fun onSessionSuspended(session: CastSession, reason: Int) {
        }

        // A resumed session sets castSession and the shared client again but, unlike a start,
        // loads no idle image.
        override fun onSessionResumed(session: CastSession, wasSuspended: Boolean) {
            this@MainActivity.castSession = session
            remoteMediaClient = session.remoteMediaClient
        }

        // Cleared while the session is still ending, so the bar's buttons stop using a client that
        // is going away.
        override fun onSessionEnding(session: CastSession) {
              remoteMediaClient  =  null
        }

        override fun onSessionStarting(session: CastSession) {
        }

        override fun onSessionResuming(session: CastSession, sessionId: String) {
        }


    }
    /**
     * Process-wide state held in a named companion: it outlives activity instances and is reached
     * as MainActivity members without an instance.
     */
    companion object CurrentVideoHolder{
            /**
             * lateinit: reading it before castIdleImage or a cast method sets it throws, and
             * showRemoteControl reads it.
             */
            lateinit var currentTitle: String
            /**
             * Null until scanFoldersIfPermitted runs; after that, an empty list without
             * permission, or otherwise the scan result.
             */
            var folders: List<FolderItem>? = null
            /**
             * Set and cleared by castSessionListener; the bar's Stop, Pause and Play buttons act
             * on it.
             */
            var remoteMediaClient: RemoteMediaClient? = null
        var currentMediaUrl: String? = null
            // Set to a page URL, it makes ExtractFragment load the embed ad unit once.
            var currentUrl: String = ""
            // The video cast from the player, the live list or the extract list; ChromecastService saves its position.
            @get:JvmName("currentVideoValue")
            lateinit var currentVideo: Video
            /**
             * Returns currentVideo and throws if it was never set.
             */
            fun getCurrentVideo() = currentVideo
            @JvmField var isVideoCasting = false
            @JvmField var isCastStarted = false
            @JvmField var isCastStopped = false
            // Request headers for the player's HTTP sources; nothing fills it, so requests go without extra headers.
            val videoHeaders: Map<String, String?> = emptyMap()

    }
    /**
     * Loads a photo item on the receiver with the ready-to-cast title, subtitle and splash image,
     * but only when a session is current; currentTitle is set either way. It reads castContext, so
     * setupCastButton must have succeeded first.
     */
    fun castIdleImage() {
        val mediaMetadata = MediaMetadata(MediaMetadata.MEDIA_TYPE_PHOTO)
        mediaMetadata.putString(MediaMetadata.KEY_TITLE, getString(R.string.ready_play_cast))
        // The bar shows this title until a video is cast.
        currentTitle = getString(R.string.ready_play_cast)
        mediaMetadata.addImage(        WebImage(
            Uri.parse("https://media-cast.example/img/splashscreen_chrome_night.png"),
            0,
            0
        ))
        mediaMetadata.putString(MediaMetadata.KEY_SUBTITLE, getString(R.string.ready_play_cast_subtitle))

        // With no current session there is no receiver to load into.
        if (castContext.sessionManager.currentCastSession != null) {
            // STREAM_TYPE_NONE with an image content type makes this a still picture rather than
            // playable media.
            val mediaInfo = MediaInfo(
                "https://media-cast.example/img/splashscreen_chrome_night.png",
                MediaInfo.STREAM_TYPE_NONE,
                "image/jpeg",
                mediaMetadata,
                MediaInfo.UNKNOWN_DURATION,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                -1L,
                null,
                null,
                null,
                null
            )
            val remoteMediaClient = castContext.sessionManager.currentCastSession?.remoteMediaClient
            // The load request asks for autoplay, so the picture shows as soon as it loads.
            val options = MediaLoadRequestData(
                mediaInfo, null,
                true, -1L, 1.0,
                null,
                null,
                null,
                null,
                null,
                null,
                0L
            )
            remoteMediaClient?.load(options)
           
            // The callback removes itself at the first IDLE or PLAYING status, so repeated calls
            // do not pile up callbacks; other states leave it registered.
            remoteMediaClient?.registerCallback(object : RemoteMediaClient.Callback() {
                override fun onStatusUpdated() {
                    val playerState =  remoteMediaClient.playerState
                    if (playerState == MediaStatus.PLAYER_STATE_IDLE || playerState == MediaStatus.PLAYER_STATE_PLAYING) {

                        remoteMediaClient.unregisterCallback(this)

                    }

            }
            })

        }
    }

    /**
     * Serves a local file and casts it. The private server starts with the file's path, the URL is
     * built from this device's Wi-Fi IP and the file name, and the item is loaded and played. It
     * needs castContext and a current session; with no session, the !! on castSession throws.
     */
    fun castLocalVideo(video : VideoLocal) {
        currentTitle = video.title
        // The file's folder is served on 8081, where the URL below points.
        val server = Intent(this, ServerPrivateService::class.java)
        server.action = "ACTION_SERVICE_START_PRIVATE_SERVER"
        server.putExtra("file_path", video.path)
        ContextCompat.startForegroundService(this, server)
        val mediaMetadata = MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE)
        mediaMetadata.putString(MediaMetadata.KEY_TITLE, video.title)
        mediaMetadata.putString(MediaMetadata.KEY_SUBTITLE, "Downloads")
        mediaMetadata.addImage(        WebImage(
            Uri.parse("https://media-cast.example/img/splashscreen_chrome_night.png"),
            0,
            0
        ))
        val wifiManager = getSystemService(WIFI_SERVICE) as WifiManager
        // WifiManager gives the IPv4 address as an int with the first octet in the low byte, so
        // the bytes are printed from low to high: 0x0101A8C0 gives 192.168.1.1.
        val ipAddress = wifiManager.connectionInfo.ipAddress
        val ip = String.format("%d.%d.%d.%d",
            ipAddress and 0xff, ipAddress shr 8 and 0xff,
            ipAddress shr 16 and 0xff, ipAddress shr 24 and 0xff)
        // Only the file name goes into the path, encoded; for example "my clip.mp4" becomes
        // "my%20clip.mp4".
        val  url = "http://$ip:8081/${Uri.encode(File(video.path).name)}"
        val jsonMedia = JSONObject().apply {
            put("uri", url)
            put("mediaId",video.id)
            put("title", video.title)
        }
        // The custom data sent with the load has the shape
        // {"mediaItem":{"uri","mediaId","title"}}.
        val json = JSONObject()
        json.put("mediaItem", jsonMedia)
        val customDataString = json.toString()
        // A buffered stream with content type application/mp4 and a fixed duration value; the URL
        // is passed again as the content URL.
        val mediaInfo = MediaInfo(
            url,
            MediaInfo.STREAM_TYPE_BUFFERED,
            "application/mp4",
            mediaMetadata,
            1000000L,
            null,
            null,
            customDataString,
            null,
            null,
            null,
            null,
            -1L,
            null,
            url,
            null,
            null

        )
        val castSession = castContext.sessionManager.currentCastSession
        if (castSession!!.remoteMediaClient != null) {
            val  remoteMediaClient = castContext.sessionManager.currentCastSession!!.remoteMediaClient
            val options = MediaLoadRequestData(mediaInfo, null,
                true, -1L, 1.0,
                null,
                null,
                null,
                null,
                null,
                null,
                0L
            )
            remoteMediaClient?.load(options)
            // play() follows a load that already asks for autoplay.
            remoteMediaClient?.play()



            // UNKNOWN or IDLE ends the cast on this side: the idle image is loaded, the bar hidden
            // and the callback removed. PLAYING shows the bar and saves history once, while
            // buffering and paused states change nothing.
            remoteMediaClient?.registerCallback(object : RemoteMediaClient.Callback() {
                // Set at the first PLAYING report, so seeks and volume changes add no second history row.
                var saved = false
                override fun onStatusUpdated() {
                    val playerState =  remoteMediaClient.playerState
                    when(playerState){
                        MediaStatus.PLAYER_STATE_UNKNOWN, MediaStatus.PLAYER_STATE_IDLE ->{
                            castIdleImage()
                            hideRemoteControl()
                            remoteMediaClient.unregisterCallback(this)
                        }
                        MediaStatus.PLAYER_STATE_PLAYING ->{
                            showRemoteControl()
                            if (!saved) {
                                saved = true
                                // History keeps the file path, not the served URL, with type
                                // "mp4".
                                saveVideo(video.title, video.path, "mp4")
                            }
                        }
                    }
            }
            })
        }

    }
    /**
     * Casts a video by its own URL, with no local server. It does nothing when there is no current
     * session or client, and it reads castContext, which setupCastButton sets.
     */
    fun castRemoteVideo(video : Video) {
        val castSession = castContext.sessionManager.currentCastSession
        if (castSession != null && castSession.remoteMediaClient != null) {
            val remoteMediaClient = castSession.remoteMediaClient
            remoteMediaClient?.let { client ->
                currentTitle = video.title
                val mediaMetadata = MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE)
                mediaMetadata.putString(MediaMetadata.KEY_TITLE, video.title)
                mediaMetadata.addImage(        WebImage(
                    Uri.parse("https://media-cast.example/img/splashscreen_chrome_night.png"),
                    0,
                    0
                ))
                // The subtitle is the site stored as current in prefs, the same value saveVideo
                // records.
                mediaMetadata.putString(MediaMetadata.KEY_SUBTITLE, ContextApp.getPrefs().getCurrentWebsite())
                val json = JSONObject().apply {
                    put("uri", video.url)
                    put("mediaId", video.id)
                    put("title", video.title)
                    // Unlike the local case, the custom data here also carries the video type as
                    // "subtitle".
                    put("subtitle", video.type)
                }

                val fullJson = JSONObject().apply {
                    put("mediaItem", json)
                }
                val customDataString = fullJson.toString()


                val mediaInfo = MediaInfo(
                    video.url,
                    MediaInfo.STREAM_TYPE_BUFFERED,
                    "application/mp4",
                    mediaMetadata,
                    1000000L,
                    null,
                    null,
                    customDataString,
                    null,
                    null,
                    null,
                    null,
                    -1L,
                    null,
                    video.url,
                    null,
                    null

                )
                val options = MediaLoadRequestData(mediaInfo, null,
                    true, -1L, 1.0,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    0L
                )
                client.load(options)
                client.play()



                client.registerCallback(object : RemoteMediaClient.Callback() {
                    // As in castLocalVideo: the video goes into history at its first PLAYING report only.
                    var saved = false
                    override fun onStatusUpdated() {
                        val playerState = client.playerState
                        when (playerState) {
                            MediaStatus.PLAYER_STATE_UNKNOWN, MediaStatus.PLAYER_STATE_IDLE -> {
                                castIdleImage()
                                hideRemoteControl()
                                client.unregisterCallback(this)
                            }

                            MediaStatus.PLAYER_STATE_PLAYING -> {
                                showRemoteControl()
                                if (!saved) {
                                    saved = true
                                    // History keeps the remote URL and the video's own type.
                                    saveVideo(video.title, video.url, video.type)
                                }
                            }
                        }
                    }
                })
            }

        }

    }
    /**
     * Turns on the Cast button only on a non-TV device where Play Services returns the success
     * code 0 and the shared CastContext can be obtained. Otherwise the button is left alone, and
     * castContext and sessionManager stay unset.
     */
    fun setupCastButton(mediaRouteButton: MediaRouteButton) {
        // Verificación para dispositivos móviles
        val uiModeManager = getSystemService(UI_MODE_SERVICE) as UiModeManager
        val isModeMobile = uiModeManager.currentModeType != Configuration.UI_MODE_TYPE_TELEVISION
        val isServiceAvailable = isModeMobile &&
                GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == 0
        var isCastAvailable = false
        try{
            // getSharedInstance throws when Cast cannot start; the catch leaves isCastAvailable
            // false.
            CastContext.getSharedInstance(this)
            isCastAvailable = isServiceAvailable
        }catch (e: Exception){
            // Cast no está disponible en este dispositivo
        }

        if (isCastAvailable) {
            // Each successful call replaces the stored button with the newest one passed in.
            this.mediaRouteButton = mediaRouteButton
            // The button lists routes that offer live audio, live video or remote playback.
            val selector = MediaRouteSelector.Builder()
                .addControlCategory(MediaControlIntent.CATEGORY_LIVE_AUDIO)
                .addControlCategory(MediaControlIntent.CATEGORY_LIVE_VIDEO)
                .addControlCategory(MediaControlIntent.CATEGORY_REMOTE_PLAYBACK)
                .build()

            this.mediaRouteButton.setRouteSelector(selector)
            castContext = CastContext.getSharedInstance(this)

            sessionManager = CastContext.getSharedInstance(this).sessionManager
            CastButtonFactory.setUpMediaRouteButton(this, this.mediaRouteButton)
            // The session listener is added only when Cast is usable, so no session callbacks
            // arrive otherwise.
            // Each screen calls this: the listener is registered once.
            sessionManager.removeSessionManagerListener(castSessionListener, CastSession::class.java)
            sessionManager.addSessionManagerListener(castSessionListener, CastSession::class.java)
        }
    }

    /**
     * Set only by setupCastButton, and only when Cast is available.
     */
    private lateinit var mediaRouteButton: MediaRouteButton
    /**
     * lateinit and set in setupCastButton; onResume checks isInitialized before reading it, while
     * the cast methods expect it to be set.
     */
    lateinit var castContext: CastContext
    /**
     * Shows the bar with currentTitle and raises the nav host's bottom margin to
     * R.dimen.actionBarSize so content stays above the bar; hideRemoteControl restores the margin.
     */
    fun showRemoteControl(){
        binding.llRemoteControl.visibility = View.VISIBLE
        binding.tvCurrentMovie.text = currentTitle
        val navHostFragment = supportFragmentManager.findFragmentById(R.id.navHostMain)
        navHostFragment?.let { fragment ->
            val childView = fragment.view
            // Deja espacio para la barra de control remoto
            val params = childView?.layoutParams as ViewGroup.MarginLayoutParams
            params.bottomMargin = resources.getDimensionPixelSize(R.dimen.actionBarSize)
            fragment.view?.layoutParams = params
        }

    }
    /**
     * Set together with castContext; onDestroy checks isInitialized before removing the listener.
     */
    private lateinit var sessionManager: SessionManager
    /**
     * Only action_disclaimer has an action, a short toast; every item returns true.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_disclaimer -> {
                Toast.makeText(this@MainActivity, "Info", Toast.LENGTH_SHORT).show()
            }
        }
        return true
    }


    override fun onDestroy() {
        super.onDestroy()
        // Paired with the registration in onCreate, so the receiver gets no broadcasts after this
        // instance is destroyed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(alarmTriggeredReceiver)
        // The session manager is app-wide: a destroyed activity leaves it, as it leaves the broadcasts.
        if (::sessionManager.isInitialized) sessionManager.removeSessionManagerListener(castSessionListener, CastSession::class.java)
    }
    /**
     * Request codes 13 and 14 are handled the same way, and nothing is done once the stored denied
     * count is above 2. A denial raises the count, and settings open only when it reaches exactly
     * 2: count 0 goes to 1, count 1 goes to 2 and opens settings, count 2 goes to 3 with no
     * settings. A grant restarts the activity with a fade.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when(requestCode){
            13 -> {
                // An empty result means the request was interrupted, and it is ignored.
                if (grantResults.isNotEmpty()) {
                    if (ContextApp.getPrefs().getPermissionDeniedCount() <= 2){
                        if (grantResults[0]== PackageManager.PERMISSION_DENIED) {
                            val prefs = ContextApp.getPrefs()
                            prefs.preferences.edit()
                                .putInt(prefs.permissionDeniedCountKey, ContextApp.getPrefs().getPermissionDeniedCount() + 1)
                                .apply()
                            if (ContextApp.getPrefs().getPermissionDeniedCount() == 2){
                                openAppSettingsForStorage()
                            }

                        }
                        // On grant the activity restarts so onCreate runs scanFoldersIfPermitted() again with the
                        // permission held and scans folders. The flag lives on the ContextApp
                        // instance, so it survives the finish().
                        if (grantResults[0]== PackageManager.PERMISSION_GRANTED) {
                            ContextApp.getInstance().openFoldersOnStart = true
                            val intent = Intent(this, MainActivity::class.java)
                            startActivity(intent)
                            overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
                            // finish() after startActivity replaces this instance with the new one
                            // instead of leaving two on the stack.
                            finish()
                        }

                    }


                }
            }
            14 -> {
                if (grantResults.isNotEmpty()) {
                    if (ContextApp.getPrefs().getPermissionDeniedCount() <= 2){
                        if (grantResults[0]== PackageManager.PERMISSION_DENIED) {
                            val prefs = ContextApp.getPrefs()
                            prefs.preferences.edit()
                                .putInt(prefs.permissionDeniedCountKey, ContextApp.getPrefs().getPermissionDeniedCount() + 1)
                                .apply()
                            if (ContextApp.getPrefs().getPermissionDeniedCount() == 2){
                                openAppSettingsForStorage()
                            }

                        }
                        if (grantResults[0]== PackageManager.PERMISSION_GRANTED) {
                            ContextApp.getInstance().openFoldersOnStart = true
                            val intent = Intent(this, MainActivity::class.java)
                            startActivity(intent)
                            overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
                            finish()
                        }

                    }


                }
            }
        }


    }
    /**
     * The bar shows only when a current session has a media session reporting PLAYING; paused,
     * buffering, no session, or Cast not set up all hide it. Before setupCastButton, castContext
     * is unset and session is null.
     */
    override fun onResume() {
        super.onResume()
        val session = if (::castContext.isInitialized) castContext.sessionManager.currentCastSession else null
        var remoteMediaClient : RemoteMediaClient?
        remoteMediaClient = session?.remoteMediaClient
        if (remoteMediaClient != null && remoteMediaClient.hasMediaSession()) {
            val mediaStatus = remoteMediaClient.mediaStatus
            if (mediaStatus != null && mediaStatus.playerState == MediaStatus.PLAYER_STATE_PLAYING) {
                showRemoteControl()
                return
            }
        }
        hideRemoteControl()
    }
    /**
     * Reapplies the saved night mode on every start, defaulting to dark like the header switch.
     */
    override fun onStart() {
        super.onStart()
        val prefs = ContextApp.getPrefs()
        val activeMode =  if (prefs.preferences.getBoolean(prefs.darkModeKey, true)) AppCompatDelegate.MODE_NIGHT_YES else AppCompatDelegate.MODE_NIGHT_NO
        AppCompatDelegate.setDefaultNightMode(activeMode)

    }
    /**
     * Set in onCreate; the broadcast receiver shows its dialogs through it.
     */
    private lateinit var alertTheme: AlertTheme



}
