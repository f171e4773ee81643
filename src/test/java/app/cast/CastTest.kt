package app.cast

import android.net.Uri
import android.os.Looper.getMainLooper
import android.view.View
import android.widget.TextView
import androidx.mediarouter.app.MediaRouteButton
import app.model.Video
import app.video.VideoLocal
import com.dordavex.inkacast.R
import com.dordavex.inkacast.data.datasource.local.db.DatabaseService
import com.dordavex.inkacast.presentation.main.MainActivity
import com.dordavex.inkacast.presentation.services.ServerPrivateService.ServerPrivateService
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaStatus
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import fileserver.StaticFileServer
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL

/** Casting from MainActivity to the stand-in receiver, after the user picks it in the route dialog. */
@RunWith(RobolectricTestRunner::class)
class CastTest {
    @get:Rule
    val folder = TemporaryFolder()
    private lateinit var controller: ActivityController<MainActivity>
    private lateinit var activity: MainActivity
    private lateinit var receiver: RemoteMediaClient

    @Before
    fun connect() {
        StaticFileServer.bindAddress = "127.0.0.1"
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        activity = controller.get()
        activity.setupCastButton(MediaRouteButton(activity))
        receiver = CastContext.getSharedInstance(activity).sessionManager.connect("Sala").remoteMediaClient
        shadowOf(getMainLooper()).idle()
    }

    @After
    fun closeDatabase() {
        // Destroyed, so that a later test's night-mode change does not recreate it.
        controller.pause().stop().destroy()
        DatabaseService.instance?.close()
        DatabaseService.instance = null
    }

    private fun bar(id: Int) = activity.findViewById<View>(id)!!

    @Test
    fun connectingLoadsTheIdleImage() {
        assertEquals(MediaInfo.STREAM_TYPE_NONE, receiver.mediaInfo.streamType)
        assertEquals(MediaStatus.PLAYER_STATE_PLAYING, receiver.playerState)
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
        val bytes = ByteArray(4000) { (it % 251).toByte() }
        val file = folder.newFile("home.mp4").apply { writeBytes(bytes) }
        activity.castLocalVideo(VideoLocal("7", "Home", 0, "tmp", "4000", file.path, Uri.EMPTY, ""))
        val start = shadowOf(activity.application).nextStartedService
        assertEquals("ACTION_SERVICE_START_PRIVATE_SERVER", start.action)
        Robolectric.buildService(ServerPrivateService::class.java, start).create().startCommand(0, 1)
        try {
            shadowOf(getMainLooper()).idle()
            assertEquals("Home", (bar(R.id.tvCurrentMovie) as TextView).text.toString())
            val path = URL(receiver.mediaInfo.contentId).path
            val connection = URL("http://127.0.0.1:8081$path").openConnection() as HttpURLConnection
            connection.setRequestProperty("Range", "bytes=1000-1999")
            assertEquals(206, connection.responseCode)
            assertArrayEquals(bytes.copyOfRange(1000, 2000), connection.inputStream.readBytes())
        } finally {
            ServerPrivateService.privateServer?.stop()
            ServerPrivateService.privateServer = null
        }
    }
}
