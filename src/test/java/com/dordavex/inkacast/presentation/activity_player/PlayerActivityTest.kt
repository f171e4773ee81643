package com.dordavex.inkacast.presentation.activity_player

import com.dordavex.inkacast.forgetDatabase
import com.dordavex.inkacast.freshMediaRouter
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper.getMainLooper
import android.view.View
import org.robolectric.RuntimeEnvironment
import app.model.Video
import com.dordavex.inkacast.R
import com.dordavex.inkacast.presentation.services.ChromecastService.ChromecastService
import com.dordavex.inkacast.presentation.fragment_played.viewModel.VideoViewModel
import com.google.android.exoplayer2.Player
import download.repository.DownloadUseCases
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.File
import java.time.Duration
import kotlin.concurrent.thread

/** PlayerActivity on a real mp4 file: ExoPlayer reaches READY, the video is stored, its position kept. */
@RunWith(RobolectricTestRunner::class)
class PlayerActivityTest {
    @get:Rule
    val folder = TemporaryFolder()

    private val opened = mutableListOf<ActivityController<PlayerActivity>>()

    @Before
    fun freshState() {
        freshMediaRouter()
    }

    @After
    fun closeDatabase() {
        opened.last().pause().stop().destroy()
        forgetDatabase()
    }

    @Test
    fun playsStoresResumesAndChangesSpeed() {
        val file = mp4(folder.newFile("ep1.mp4"), seconds = 10)
        val stored = VideoViewModel().useCases
        shadowOf(RuntimeEnvironment.getApplication().packageManager).setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true)

        val first = open(file)
        val player = first.get().player
        // Robolectric's audio track takes the whole file at once, so a playing player runs on to the end.
        player.playWhenReady = false
        until("stored") { rows(stored).isNotEmpty() }
        // Stored on READY, under the part of the title after the last slash.
        assertTrue(first.get().ready)
        assertEquals("ep1.mp4", rows(stored).single().title)

        first.get().requireViewById<View>(R.id.playerSpeed).performClick()
        val speeds = ShadowDialog.getLatestDialog() as AlertDialog
        shadowOf(speeds).clickOnItem(2)
        speeds.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(getMainLooper()).idle()
        assertEquals(1.5f, player.playbackParameters.speed)

        player.seekTo(4000)
        until("seeked") { player.currentPosition == 4000L }
        first.get().requireViewById<View>(R.id.Back_btn_img).performClick()
        // Closed, the player does not go on in picture-in-picture.
        assertFalse(first.pause().get().isInPictureInPictureMode)
        first.stop().destroy()
        until("saved") { rows(stored).single().currentMilliseconds == 4000L }

        var resumedAt = -1L
        val second = open(file) { resumedAt = it }
        until("resumed") { resumedAt == 4000L }
        // Found again by its stored title, so not stored twice.
        assertEquals(1, rows(stored).size)
        assertTrue(second.get().ready)
    }

    @Test
    fun theCastingNotificationOpensThePlayerWithoutACrash() {
        val service = Robolectric.buildService(ChromecastService::class.java).create()
        val notification = shadowOf(service.get()).lastForegroundNotification
        val intent = shadowOf(notification.contentIntent).savedIntent
        assertEquals(PlayerActivity::class.java.name, intent.component!!.className)

        val player = Robolectric.buildActivity(PlayerActivity::class.java, intent).setup().also(opened::add).get()
        // A missing extra reads as the text "null".
        assertEquals("null", player.videoUrl)
        assertFalse(player.isFinishing)
        service.destroy()
    }

    /** Room refuses the main thread, so the rows are read on another one (also for app.cast.CastTest). */
    fun rows(stored: DownloadUseCases): List<Video> {
        var rows: List<Video> = emptyList()
        thread { rows = stored.getAllVideos() }.join()
        return rows
    }

    /** Opened as the other screens open it; [onSeek] hears the player's seeks from before it starts. */
    private fun open(file: File, onSeek: (Long) -> Unit = {}): ActivityController<PlayerActivity> {
        val controller = Robolectric.buildActivity(
            PlayerActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), PlayerActivity::class.java)
                .putExtra("titleVideo", "series/ep1.mp4")
                .putExtra("urlVideo", file.path)
                .putExtra("typeVideo", "mp4")
                .putExtra("fromComponent", "fileMemory")
        ).create()
        controller.get().player.addListener(object : Player.Listener {
            override fun onPositionDiscontinuity(old: Player.PositionInfo, new: Player.PositionInfo, reason: Int) {
                if (reason == Player.DISCONTINUITY_REASON_SEEK) onSeek(new.positionMs)
            }
        })
        return controller.start().postCreate(null).resume().visible().also(opened::add)
    }

    fun until(what: String, ok: () -> Boolean) {
        // A real-time limit: on a busy machine ExoPlayer's own thread may take a while.
        val deadline = System.currentTimeMillis() + 60_000
        while (System.currentTimeMillis() < deadline) {
            // ExoPlayer's playback thread waits on the clock, which moves only with the main looper.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10))
            if (ok()) return
            Thread.sleep(5)
        }
        throw AssertionError("never $what")
    }

    /** A minimal mp4 (also cast from the player in app.cast.CastTest): one track of silent 16-bit mono PCM ('sowt') at 8 kHz. */
    fun mp4(file: File, seconds: Int): File {
        val rate = 8000
        val samples = rate * seconds
        fun box(type: String, vararg parts: ByteArray): ByteArray {
            val body = parts.fold(ByteArray(0)) { all, part -> all + part }
            return ints(8 + body.size) + type.toByteArray() + body
        }
        val matrix = ints(0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000)
        val ftyp = box("ftyp", "isom".toByteArray(), ints(0), "isom".toByteArray())
        fun moov(dataOffset: Int) = box(
            "moov",
            box("mvhd", ints(0, 0, 0, 1000, seconds * 1000, 0x10000), shorts(0x100, 0), ints(0, 0), matrix, ByteArray(24), ints(2)),
            box(
                "trak",
                box("tkhd", ints(7, 0, 0, 1, 0, seconds * 1000, 0, 0), shorts(0, 0, 0x100, 0), matrix, ints(0, 0)),
                box(
                    "mdia",
                    box("mdhd", ints(0, 0, 0, rate, samples), shorts(0x55c4, 0)),
                    box("hdlr", ints(0, 0), "soun".toByteArray(), ints(0, 0, 0), ByteArray(1)),
                    box(
                        "minf",
                        box(
                            "stbl",
                            box("stsd", ints(0, 1), box("sowt", ByteArray(6), shorts(1, 0, 0), ints(0), shorts(1, 16, 0, 0), ints(rate shl 16))),
                            box("stts", ints(0, 1, samples, 1)),
                            box("stsc", ints(0, 1, 1, samples, 1)),
                            box("stsz", ints(0, 2, samples)),
                            box("stco", ints(0, 1, dataOffset)),
                        ),
                    ),
                ),
            ),
        )
        val moovSize = moov(0).size
        file.writeBytes(ftyp + moov(ftyp.size + moovSize + 8) + box("mdat", ByteArray(samples * 2)))
        return file
    }

    private fun ints(vararg values: Int): ByteArray =
        ByteArrayOutputStream().also { out -> DataOutputStream(out).use { data -> values.forEach(data::writeInt) } }.toByteArray()

    private fun shorts(vararg values: Int): ByteArray =
        ByteArrayOutputStream().also { out -> DataOutputStream(out).use { data -> values.forEach(data::writeShort) } }.toByteArray()
}
