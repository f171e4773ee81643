/*
 * Drives MainActivity's casting under Robolectric. Each test connects a cast session to the route
 * "Sala" through the shared CastContext and checks what its RemoteMediaClient loaded, the
 * remote-control bar, the stored played rows and the bytes the local file servers return.
 * connect() resets the static MediaRouter and points the file server at loopback before building
 * the activity. closeDatabase() tears down the activities, the static cast state and the database
 * singleton, so no test sees another's. Local files go out over HTTP on port 8081 from
 * ServerPrivateService or on 8085 from ChromecastService, which the tests start by hand from the
 * intents the app queued.
 */
package app.cast

import com.dordavex.inkacast.forgetDatabase
import com.dordavex.inkacast.freshMediaRouter
import android.content.Intent
import android.net.Uri
import android.os.Looper.getMainLooper
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import androidx.mediarouter.app.MediaRouteButton
import app.cast.control.ControlFragment
import app.model.Download
import app.model.Video
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
import com.dordavex.inkacast.presentation.fragment_download.viewModel.DownloadsViewModel
import kotlin.concurrent.thread
import app.video.VideoLocal
import com.dordavex.inkacast.R
import com.dordavex.inkacast.presentation.activity_player.PlayerActivity
import com.dordavex.inkacast.presentation.activity_player.PlayerActivityTest
import com.dordavex.inkacast.presentation.fragment_played.viewModel.VideoViewModel
import com.dordavex.inkacast.presentation.main.MainActivity
import com.dordavex.inkacast.presentation.services.ChromecastService.ChromecastService
import com.dordavex.inkacast.presentation.services.ServerPrivateService.ServerPrivateService
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaStatus
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import fileserver.StaticFileServer
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

/** Casting from MainActivity to the stand-in receiver, after the user picks it in the route dialog. */
@RunWith(RobolectricTestRunner::class)
class CastTest {
    @get:Rule
    val folder = TemporaryFolder()
    private lateinit var controller: ActivityController<MainActivity>
    private lateinit var activity: MainActivity
    private lateinit var receiver: RemoteMediaClient

    /**
     * Set only by the test that opens PlayerActivity and null everywhere else, which the safe
     * calls in closeDatabase rely on.
     */
    private var player: ActivityController<PlayerActivity>? = null

    @Before
    fun connect() {
        StaticFileServer.bindAddress = "127.0.0.1"
        // Must run before the activity is built, or its cast button would reach a router left over
        // from an earlier test.
        freshMediaRouter()
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        activity = controller.get()
        activity.setupCastButton(MediaRouteButton(activity))
        // Connecting after setupCastButton lets the activity hear this session, and every test
        // inspects the returned remoteMediaClient.
        receiver = CastContext.getSharedInstance(activity).sessionManager.connect("Sala").remoteMediaClient
        // Runs the main-thread work the connection posted, so the activity has reacted before any
        // test body starts.
        shadowOf(getMainLooper()).idle()
    }

    @After
    fun closeDatabase() {
        // Destroyed, so that a later test's night-mode change does not recreate it.
        controller.pause().stop().destroy()
        player?.pause()?.stop()?.destroy()
        // These statics outlive the activity and would carry the cast state into the next test.
        MainActivity.remoteMediaClient = null
        MainActivity.isVideoCasting = false
        // Stopping and nulling the server frees its port for the next test.
        ChromecastService.server?.stop()
        ChromecastService.server = null
        forgetDatabase()
    }

    /**
     * The !! turns a missing view into an immediate failure.
     */
    private fun bar(id: Int) = activity.findViewById<View>(id)!!

    @Test
    fun connectingLoadsTheIdleImage() {
        assertEquals(MediaInfo.STREAM_TYPE_NONE, receiver.mediaInfo.streamType)
        // Right after connecting, the receiver plays an image with no stream type rather than
        // sitting idle.
        assertEquals(MediaStatus.PLAYER_STATE_PLAYING, receiver.playerState)
        assertEquals("Conectado a Sala", ShadowToast.getTextOfLatestToast())
        // Back in the app, the bar shows for the connected device.
        controller.pause().resume()
        assertEquals(View.VISIBLE, bar(R.id.llRemoteControl).visibility)
        assertEquals(activity.getString(R.string.ready_play_cast), (bar(R.id.tvCurrentMovie) as TextView).text.toString())
    }

    @Test
    fun onlineVideoLoadsItsUrlAndShowsTheBarWithItsTitle() {
        activity.castRemoteVideo(Video("Clip", "https://videos.example/clip.mp4", "https://videos.example", "mp4", 0, 0, 0, false))
        shadowOf(getMainLooper()).idle()
        assertEquals("https://videos.example/clip.mp4", receiver.mediaInfo.contentId)
        assertEquals(View.VISIBLE, bar(R.id.llRemoteControl).visibility)
        assertEquals("Clip", (bar(R.id.tvCurrentMovie) as TextView).text.toString())
    }

    @Test
    fun localFileIsServedOn8081WithRanges() {
        // A repeating byte pattern, so a range read from the wrong offset almost always differs
        // from the expected bytes.
        val bytes = ByteArray(4000) { (it % 251).toByte() }
        val file = folder.newFile("home.mp4").apply { writeBytes(bytes) }
        activity.castLocalVideo(VideoLocal("7", "Home", 0, "tmp", "4000", file.path, Uri.EMPTY, ""))
        // Robolectric only records started services, so the test builds ServerPrivateService
        // itself from the recorded intent.
        val start = shadowOf(activity.application).nextStartedService
        assertEquals("ACTION_SERVICE_START_PRIVATE_SERVER", start.action)
        Robolectric.buildService(ServerPrivateService::class.java, start).create().startCommand(0, 1)
        try {
            shadowOf(getMainLooper()).idle()
            assertEquals("Home", (bar(R.id.tvCurrentMovie) as TextView).text.toString())
            // Only the path is kept from the loaded URL; the host and port are fixed to loopback
            // and 8081.
            val path = URL(receiver.mediaInfo.contentId).path
            val connection = URL("http://127.0.0.1:8081$path").openConnection() as HttpURLConnection
            // The range end is inclusive: bytes 1000 to 1999 are 1000 bytes, answered with 206
            // Partial Content, and they equal copyOfRange(1000, 2000), whose end is exclusive.
            connection.setRequestProperty("Range", "bytes=1000-1999")
            assertEquals(206, connection.responseCode)
            assertArrayEquals(bytes.copyOfRange(1000, 2000), connection.inputStream.readBytes())
        } finally {
            // Placed in finally, so a failed assertion still frees port 8081.
            ServerPrivateService.privateServer?.stop()
            ServerPrivateService.privateServer = null
        }
    }

    /** Starts the file server castLocalVideo asked for and reads, on 8081, what the receiver loaded and [beside] it. */
    private fun servedOn8081(vararg beside: String): List<ByteArray> {
        val app = shadowOf(activity.application)
        // Each nextStartedService call removes one recorded start and yields null when none
        // remain, which ends the sequence. first skips the starts of other services and throws if
        // no server start was recorded.
        val start = generateSequence { app.nextStartedService }.first { it.action == "ACTION_SERVICE_START_PRIVATE_SERVER" }
        Robolectric.buildService(ServerPrivateService::class.java, start).create().startCommand(0, 1)
        try {
            val loaded = URL(receiver.mediaInfo.contentId)
            assertEquals(8081, loaded.port)
            // The loaded path comes first, then each extra name from the server root, so
            // servedOn8081("video_0.ts") returns the playlist and then /video_0.ts.
            return (listOf(loaded.path) + beside.map { "/$it" }).map { URL("http://127.0.0.1:8081$it").readBytes() }
        } finally {
            ServerPrivateService.privateServer?.stop()
            ServerPrivateService.privateServer = null
        }
    }

    /**
     * Opens a list screen by firing its drawer menu item, waits until the list shows exactly one
     * row, and returns that row.
     */
    private fun rowOf(listId: Int, menuId: Int): View {
        activity.requireViewById<NavigationView>(R.id.navDrawer).menu.performIdentifierAction(menuId, 0)
        val until = PlayerActivityTest()
        until.until("shown") { activity.findViewById<RecyclerView>(listId)?.childCount == 1 }
        return activity.requireViewById<RecyclerView>(listId).getChildAt(0)
    }

    @Test
    fun aLocalPlayedRowAndADownloadedHlsRowAreServedOn8081() {
        val bytes = ByteArray(3000) { (it % 199).toByte() }
        val local = folder.newFile("home.mp4").apply { writeBytes(bytes) }
        val stored = VideoViewModel().useCases
        // Use cases query on the calling thread, so the insert runs on its own thread and is
        // joined before the list is opened.
        thread { stored.insertVideo(Video("home.mp4", local.path, "", "mp4", 0, 0, 1L, true)) }.join()
        rowOf(R.id.rvVideosPlayed, R.id.action_played).performClick()
        // With no extra names, the result holds only the loaded file.
        assertArrayEquals(bytes, servedOn8081().single())

        val stream = folder.newFolder("m3u8")
        // The playlist names its one segment by a relative path, so the server must serve
        // video_0.ts from the playlist's folder.
        val playlist = File(stream, "local.m3u8").apply { writeText("#EXTM3U\n#EXTINF:4.0,\nvideo_0.ts\n#EXT-X-ENDLIST\n") }
        File(stream, "video_0.ts").writeBytes(bytes)
        DownloadsViewModel().addDownload(Download("Stream", playlist.path, "https://tv.example/stream", "m3u8", 3000, 0, 2))
        rowOf(R.id.rv_download_m3u8, R.id.action_download).performClick()
        // The first array is what the receiver loaded, which is the playlist itself, and the
        // second is the segment beside it.
        val (served, segment) = servedOn8081("video_0.ts")
        assertArrayEquals(playlist.readBytes(), served)
        assertArrayEquals(bytes, segment)
    }

    @Test
    fun aCastVideoGoesIntoPlayedOnceWhateverTheStatusUpdates() {
        activity.castRemoteVideo(Video("Clip", "https://videos.example/clip.mp4", "https://videos.example", "mp4", 0, 0, 0, false))
        // The receiver reports its status after the load, the seek and the volume change.
        shadowOf(getMainLooper()).idle()
        // The seek and the volume change each make the receiver report a new status, and each is
        // idled so the activity handles it.
        receiver.seek(5000)
        shadowOf(getMainLooper()).idle()
        receiver.setStreamVolume(0.5)
        shadowOf(getMainLooper()).idle()
        val stored = VideoViewModel().useCases
        val playerTest = PlayerActivityTest()
        playerTest.until("saved") { playerTest.rows(stored).isNotEmpty() }
        // Each status update would have stored another row by now.
        Thread.sleep(500)
        // Exactly one row, holding the clip's url.
        assertEquals(listOf("https://videos.example/clip.mp4"), playerTest.rows(stored).map { it.url })
    }

    @Test
    fun aClosedScreenNoLongerHearsTheCastSession() {
        // The first screen is destroyed before a second one is built, so if the first still
        // listened, connecting would show two toasts.
        controller.pause().stop().destroy()
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        activity = controller.get()
        activity.setupCastButton(MediaRouteButton(activity))
        // Clears earlier toasts, so only those from the next connect are counted.
        ShadowToast.reset()
        CastContext.getSharedInstance(activity).sessionManager.connect("Sala")
        // Only the open screen says it connected.
        assertEquals(1, ShadowToast.shownToastCount())
    }

    @Test
    fun controlScreenDrivesTheReceiver() {
        activity.castRemoteVideo(Video("Clip", "https://videos.example/clip.mp4", "https://videos.example", "mp4", 0, 0, 0, false))
        shadowOf(getMainLooper()).idle()
        // Tapping the bar opens ControlFragment, which must be the only one shown.
        bar(R.id.llRemoteControl).performClick()
        shadowOf(getMainLooper()).idle()
        val view = activity.supportFragmentManager.fragments.filterIsInstance<ControlFragment>().single().requireView()
        view.findViewById<View>(R.id.pause_button).performClick()
        assertEquals(MediaStatus.PLAYER_STATE_PAUSED, receiver.playerState)
        view.findViewById<View>(R.id.play_button).performClick()
        assertEquals(MediaStatus.PLAYER_STATE_PLAYING, receiver.playerState)
        repeat(2) { view.findViewById<View>(R.id.button_forward).performClick() }
        view.findViewById<View>(R.id.button_rewind).performClick()
        assertEquals(15000L, receiver.approximateStreamPosition)
        // Setting progress to 30 must reach the receiver as volume 0.3, compared within 1e-9
        // because it is a double.
        view.findViewById<SeekBar>(R.id.seek_bar).progress = 30
        assertEquals(0.3, receiver.mediaStatus.streamVolume, 1e-9)
        view.findViewById<View>(R.id.ib_stop_player).performClick()
        assertEquals(MediaStatus.PLAYER_STATE_IDLE, receiver.playerState)
        // Advances the main looper's clock by three seconds, so tasks delayed after the stop run
        // before the checks.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3))
        // Stopped: the receiver shows the idle image again and the control screen is gone.
        assertEquals(MediaInfo.STREAM_TYPE_NONE, receiver.mediaInfo.streamType)
        assertEquals(0, activity.supportFragmentManager.fragments.filterIsInstance<ControlFragment>().size)
    }

    @Test
    fun castingFromThePlayerLoadsItAtItsPositionAndTheServiceSavesIt() {
        val playerTest = PlayerActivityTest()
        // A ten-second mp4 made by PlayerActivityTest, so there is a position at 4000 ms to resume
        // from.
        val file = playerTest.mp4(File(folder.newFolder("storage"), "clip.mp4"), seconds = 10)
        player = Robolectric.buildActivity(PlayerActivity::class.java, Intent(activity, PlayerActivity::class.java)
            .putExtra("titleVideo", "clip.mp4").putExtra("urlVideo", file.path)
            .putExtra("typeVideo", "mp4").putExtra("fromComponent", "fileMemory")).setup()
        // Paused, so the position stays at 4000 while the session connects.
        player!!.get().player.playWhenReady = false
        player!!.get().player.seekTo(4000)
        playerTest.until("seeked") { player!!.get().player.currentPosition == 4000L }
        val tv = CastContext.getSharedInstance(activity).sessionManager.connect("Sala").remoteMediaClient
        // Two seconds of main-looper time for the player to hand its video over to the new
        // session.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2))
        // Served by the player's file server on 8085, from where the receiver resumes it.
        assertTrue(tv.mediaInfo.contentId.endsWith(":8085/clip.mp4"))
        assertEquals(4000L, tv.approximateStreamPosition)
        assertTrue(MainActivity.isVideoCasting)
        // Back in the app, the cast bar names the video.
        controller.pause().resume()
        assertEquals("clip.mp4", (bar(R.id.tvCurrentMovie) as TextView).text.toString())
        val app = shadowOf(activity.application)
        // The same sequence search as in servedOn8081, here for the start of ChromecastService.
        val start = generateSequence { app.nextStartedService }.first { it.action == "ACTION_SERVICE_START_CHROMECAST" }
        // Kept so that finally can destroy it even when an assertion fails.
        val service = Robolectric.buildService(ChromecastService::class.java, start).create().startCommand(0, 1)
        try {
            assertArrayEquals(file.readBytes(), URL("http://127.0.0.1:8085/clip.mp4").readBytes())
            // Seeking the receiver to 7000 must reach a stored played row, which is found by
            // polling the rows.
            tv.seek(7000)
            val stored = VideoViewModel().useCases
            playerTest.until("saved") { playerTest.rows(stored).any { it.currentMilliseconds == 7000L } }
        } finally {
            service.destroy()
        }
    }
}
