/*
 * Runs DownloadMp4Service and DownloadM3u8Service under Robolectric against a JDK HttpServer on a
 * free port of 127.0.0.1. A LocalBroadcastManager receiver records the IS_CLOSE extra of every
 * "ALARM_TRIGGERED" broadcast in `results`. The constructor sets up the server and the receiver,
 * so each test gets its own server, random payloads and result list. A test starts a service with
 * create() and one startCommand, then polls with idleUntil, which drains the main looper between
 * sleeps so that posted callbacks and broadcasts run. Stored rows are read back through
 * DownloadsViewModel. The latch `release` holds back the /slow endpoint, and stop() opens it so
 * that no handler thread stays blocked.
 */
package com.dordavex.inkacast.presentation.services

import com.dordavex.inkacast.forgetDatabase
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Environment
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.model.Download
import com.dordavex.inkacast.presentation.fragment_download.viewModel.DownloadsViewModel
import com.dordavex.inkacast.presentation.services.DownloadM3u8Service.CancelM3u8DownloadReceiver
import com.dordavex.inkacast.presentation.services.DownloadM3u8Service.DownloadM3u8Service
import com.dordavex.inkacast.presentation.services.DownloadMp4Service.CancelMp4DownloadReceiver
import com.dordavex.inkacast.presentation.services.DownloadMp4Service.DownloadMp4Service
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.InetSocketAddress
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import kotlin.random.Random

/** Both download services against an HTTP server on 127.0.0.1 serving an mp4 file and an HLS stream. */
@RunWith(RobolectricTestRunner::class)
class DownloadServicesTest {
    private val context: Application = RuntimeEnvironment.getApplication()
    /**
     * Port 0 lets the OS pick a free port; `base` reads the real one.
     */
    private val http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    /**
     * A getter, so the port is read when a URL is built, after the server is bound.
     */
    private val base get() = "http://127.0.0.1:${http.address.port}"
    private val results = mutableListOf<String>()
    /**
     * A single count: counting down once lets every waiting /slow handler send the rest of its
     * body.
     */
    private val release = CountDownLatch(1)
    /**
     * Random content, so the byte-for-byte check shows that the file came from this server.
     */
    private val mp4Bytes = Random.nextBytes(200_000)
    /**
     * The sizes 10000, 10001 and 10002 differ, so segments written in the wrong order fail the
     * byte check, and their total of 30003 is the size the row must store.
     */
    private val segments = List(3) { Random.nextBytes(10_000 + it) }

    init {
        serve("/video.mp4") { mp4Bytes }
        // The master lists a single variant by the relative URI low/media.m3u8, which only
        // resolves to /low/media.m3u8 against the master's own URL.
        serve("/master.m3u8") { "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=800000\nlow/media.m3u8\n".toByteArray() }
        // A media playlist of seg0.ts to seg2.ts, each 4 s long; EXT-X-ENDLIST marks it as
        // complete.
        serve("/low/media.m3u8") {
            ("#EXTM3U\n#EXT-X-TARGETDURATION:4\n" +
                segments.indices.joinToString("") { "#EXTINF:4.0,\nseg$it.ts\n" } + "#EXT-X-ENDLIST\n").toByteArray()
        }
        segments.forEachIndexed { index, bytes -> serve("/low/seg$index.ts") { bytes } }
        // Sends a first part, then holds the rest until the test releases it.
        http.createContext("/slow") { exchange ->
            exchange.sendResponseHeaders(200, 400_000)
            exchange.responseBody.write(ByteArray(100_000))
            exchange.responseBody.flush()
            // Waits at most 10 s, then sends the rest either way.
            release.await(10, TimeUnit.SECONDS)
            // runCatching, because a cancelled client may already have closed the connection,
            // which makes the write throw.
            runCatching { exchange.responseBody.use { it.write(ByteArray(300_000)) } }
        }
        // A cached pool, so a blocked /slow handler cannot hold up the other paths; without an
        // executor the server handles requests on one thread.
        http.executor = Executors.newCachedThreadPool()
        http.start()
        LocalBroadcastManager.getInstance(context).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Every broadcast is expected to carry IS_CLOSE; a missing one throws here.
                results.add(intent.getStringExtra("IS_CLOSE")!!)
            }
        }, IntentFilter("ALARM_TRIGGERED"))
    }

    @After
    fun stop() {
        // The latch is opened before the server stops, so a /slow handler still waiting returns.
        release.countDown()
        http.stop(0)
        forgetDatabase()
    }

    @Test
    fun mp4DownloadWritesTheFileItsRowAndSendsSuccess() {
        startMp4("$base/video.mp4", "clip")
        // The first broadcast ends the wait; the assertion then requires that it is the only one
        // and says SUCCESS.
        idleUntil { results.isNotEmpty() }

        assertEquals(listOf("SUCCESS"), results)
        // The service is expected to save the file as name + ".mp4" in the app's external
        // Downloads folder.
        val file = File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "clip.mp4")
        assertArrayEquals(mp4Bytes, file.readBytes())
        val row = storedDownload("clip")
        // The row stores the local file path, not the remote URL.
        assertEquals(file.absolutePath, row.url)
        assertEquals("mp4", row.type)
        assertEquals(mp4Bytes.size.toLong(), row.size)
    }

    @Test
    fun m3u8DownloadFetchesTheFirstVariantsSegmentsAndWritesALocalPlaylist() {
        startM3u8("$base/master.m3u8", "stream")
        idleUntil { results.isNotEmpty() }

        assertEquals(listOf("SUCCESS"), results)
        val row = storedDownload("stream")
        assertEquals("m3u8", row.type)
        // Only segment bytes count: 10000 + 10001 + 10002 = 30003, with no playlist bytes.
        assertEquals(segments.sumOf { it.size }.toLong(), row.size)
        val playlist = File(row.url)
        // The segment URIs are the lines that are neither blank nor tags starting with '#'.
        val names = playlist.readLines().filter { it.isNotBlank() && !it.startsWith("#") }
        assertEquals(3, names.size)
        // Each name resolves next to the local playlist and must hold the segment with the same
        // index.
        names.forEachIndexed { index, name -> assertArrayEquals(segments[index], File(playlist.parentFile, name).readBytes()) }
    }

    @Test
    fun aMissingUrlSendsError() {
        // No context matches these paths, so the JDK server answers 404; each start waits for its
        // own ERROR before the next start.
        startMp4("$base/missing.mp4", "missing")
        idleUntil { results.size == 1 }
        startM3u8("$base/missing.m3u8", "missing")
        idleUntil { results.size == 2 }

        assertEquals(listOf("ERROR", "ERROR"), results)
        // A failed download must leave no final file behind.
        assertFalse(File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "missing.mp4").exists())
    }

    @Test
    fun cancelFromTheNotificationStopsTheDownloads() {
        // Both services fetch /slow, which stalls after its first 100_000 bytes.
        val mp4 = startMp4("$base/slow", "slow")
        val m3u8 = startM3u8("$base/slow", "slowstream")
        val temp = File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "slow.mp4.temp")
        // A growing "slow.mp4.temp" shows that the mp4 download is in the middle of its transfer.
        idleUntil { temp.length() > 0 }

        // The receiver is called directly, and it is expected to start the service again; the
        // intent it started is then delivered as start id 2.
        CancelMp4DownloadReceiver().onReceive(context, Intent("com.example.inkavideoplayer.ACTION_CANCEL_DOWNLOAD_1"))
        mp4.withIntent(shadowOf(context).nextStartedService).startCommand(0, 2)
        CancelM3u8DownloadReceiver().onReceive(context, Intent("com.example.inkavideoplayer.ACTION_CANCEL_DOWNLOAD"))
        m3u8.withIntent(shadowOf(context).nextStartedService).startCommand(0, 2)
        // Lets the stalled responses finish, so no reading thread stays blocked.
        release.countDown()
        idleUntil { !temp.exists() }
        // Gives late work on other threads time to post, then runs what it posted to the main
        // looper before the checks.
        Thread.sleep(200)
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(shadowOf(mp4.get()).isStoppedBySelf)
        assertTrue(shadowOf(m3u8.get()).isStoppedBySelf)
        assertFalse(File(temp.parentFile, "slow.mp4").exists())
        // A cancelled download must send neither SUCCESS nor ERROR.
        assertEquals(emptyList<String>(), results)
    }

    /**
     * Returns the ServiceController, so later intents can be delivered to the same service
     * instance; the first start uses start id 1.
     */
    private fun startMp4(url: String, name: String) = Robolectric.buildService(
        DownloadMp4Service::class.java,
        Intent(context, DownloadMp4Service::class.java).setAction("ACTION_SERVICE_START_MP4")
            .putExtra("url_mp4", url).putExtra("name_mp4", name)
    ).create().startCommand(0, 1)

    private fun startM3u8(url: String, name: String) = Robolectric.buildService(
        DownloadM3u8Service::class.java,
        Intent(context, DownloadM3u8Service::class.java).setAction("ACTION_SERVICE_START_M3U8")
            .putExtra("url_m3u8", url).putExtra("name_m3u8", name)
    ).create().startCommand(0, 1)

    /**
     * `body` runs for each request, and its length becomes the exact Content-Length.
     */
    private fun serve(path: String, body: () -> ByteArray) = http.createContext(path) { exchange ->
        val bytes = body()
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    /** The row the service stored, read the way the Downloads screen reads it. */
    private fun storedDownload(title: String): Download {
        val viewModel = DownloadsViewModel()
        // Each round starts a new load, gives it time on another thread, and then lets LiveData
        // deliver on the main looper.
        idleUntil {
            viewModel.getAllDownloads()
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
            viewModel.allDownloads.value.orEmpty().any { it.title == title }
        }
        // single() fails if more than one row has this title.
        return viewModel.allDownloads.value!!.single { it.title == title }
    }

    private fun idleUntil(condition: () -> Boolean) {
        // A 60 s wall-clock limit; check throws IllegalStateException("Timed out") once it passes.
        val end = System.currentTimeMillis() + 60_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "Timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }
}
