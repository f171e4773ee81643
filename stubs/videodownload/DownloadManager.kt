// Stand-in for the HLS download library's manager (DownloadManager), which no registry here serves: a small working
// replacement with the members the app calls. A task reads its playlist (for a master playlist, its first variant),
// fetches the segments over HTTP into <cacheRoot>/<md5 of the url>/, and writes local.m3u8 there naming the local
// segment files. At most concurrentCount tasks run at once; the others wait in the queue. Pending, start, progress,
// pause, success (filePath = the local playlist, totalSize = the bytes fetched) and error go to the listener and the
// observers on the main thread.
package videodownload

import android.os.Handler
import android.os.Looper
import downloadcallback.DownloadListener
import downloadcallback.DownloadObserver
import videotask.VideoTask
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InterruptedIOException
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.concurrent.Future

/**
 * Tasks are matched by url, so starting a task whose url is already queued reuses the queued
 * object. Pausing sets the state to PAUSE and cancels the task's future with interruption; fetch
 * checks the state after each read that returns bytes and throws, the catch then reports no error,
 * and only a SUCCESS or ERROR outcome makes the finally block call scheduleNext. The progress
 * percent is the segments done over all segment lines, so 3 of 12 gives 25.
 */
class DownloadConfig(val cacheRoot: File, val connectTimeout: Int, val readTimeout: Int, var concurrentCount: Int)

class DownloadManager private constructor() {
    var config: DownloadConfig? = null
        private set
    var listener: DownloadListener? = null
    val observers = CopyOnWriteArrayList<DownloadObserver>()
    private val queue = CopyOnWriteArrayList<VideoTask>()
    private val running = ConcurrentHashMap<String, Future<*>>()
    private val executor = Executors.newCachedThreadPool { runnable ->
        Thread(runnable, "VideoDownload").apply { isDaemon = true }
    }
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    fun initConfig(config: DownloadConfig) {
        this.config = config
    }

    /** Queues the task (or the queued task with the same url) as pending and starts it when a slot is free. */
    fun startDownload(task: VideoTask) {
        val queued = synchronized(queue) { queue.firstOrNull { it.url == task.url } ?: task.also { queue.add(it) } }
        queued.state = VideoTask.PENDING
        report { it.onDownloadPending(queued) }
        scheduleNext()
    }

    fun pauseTask(task: VideoTask) {
        val queued = queue.firstOrNull { it.url == task.url } ?: return
        stop(queued)
        report { it.onDownloadPause(queued) }
    }

    fun removeTask(task: VideoTask) {
        val queued = queue.firstOrNull { it.url == task.url } ?: return
        stop(queued)
        queue.remove(queued)
        scheduleNext()
    }

    private fun stop(task: VideoTask) {
        if (task.state != VideoTask.SUCCESS && task.state != VideoTask.ERROR) task.state = VideoTask.PAUSE
        running.remove(task.url)?.cancel(true)
    }

    private fun scheduleNext() = synchronized(queue) {
        val config = checkNotNull(config) { "DownloadManager.initConfig was not called" }
        for (task in queue) {
            if (running.size >= config.concurrentCount) break
            if (task.state == VideoTask.PENDING && !running.containsKey(task.url)) {
                task.state = VideoTask.START
                running[task.url] = executor.submit { download(task, config) }
            }
        }
    }

    private fun download(task: VideoTask, config: DownloadConfig) {
        try {
            report { it.onDownloadStart(task) }
            val folder = File(config.cacheRoot, md5(task.url)).apply { mkdirs() }
            var playlistUrl = URL(task.url)
            var lines = String(fetch(playlistUrl, config, task)).lines()
            val variantTag = lines.indexOfFirst { it.startsWith("#EXT-X-STREAM-INF") }
            if (variantTag >= 0) {
                val variant = lines.drop(variantTag + 1).first { it.isNotBlank() && !it.startsWith("#") }
                playlistUrl = URL(playlistUrl, variant.trim())
                lines = String(fetch(playlistUrl, config, task)).lines()
            }
            if (lines.none { it.startsWith("#EXTM3U") }) throw IOException("Not an m3u8 playlist: $playlistUrl")
            val segmentCount = lines.count { it.isNotBlank() && !it.startsWith("#") }
            val localPlaylist = StringBuilder()
            var index = 0
            var totalSize = 0L
            for (line in lines) {
                if (line.isBlank() || line.startsWith("#")) {
                    // Keys and init sections stay where they are, under an absolute URI.
                    localPlaylist.appendLine(URI_ATTRIBUTE.replace(line) { "URI=\"${URL(playlistUrl, it.groupValues[1])}\"" })
                    continue
                }
                val segmentName = "video_$index.ts"
                val bytes = fetch(URL(playlistUrl, line.trim()), config, task)
                FileOutputStream(File(folder, segmentName)).use { it.write(bytes) }
                localPlaylist.appendLine(segmentName)
                index++
                totalSize += bytes.size
                task.percent = index * 100f / segmentCount
                task.state = VideoTask.DOWNLOADING
                report { it.onDownloadProgress(task) }
            }
            val playlistFile = File(folder, "local.m3u8")
            playlistFile.writeText(localPlaylist.toString())
            task.filePath = playlistFile.absolutePath
            task.totalSize = totalSize
            task.state = VideoTask.SUCCESS
            report { it.onDownloadSuccess(task) }
        } catch (e: Exception) {
            if (task.state != VideoTask.PAUSE) {
                task.state = VideoTask.ERROR
                report { it.onDownloadError(task) }
            }
        } finally {
            running.remove(task.url)
            if (task.state == VideoTask.SUCCESS || task.state == VideoTask.ERROR) scheduleNext()
        }
    }

    private fun fetch(url: URL, config: DownloadConfig, task: VideoTask): ByteArray {
        val connection = url.openConnection() as HttpURLConnection
        try {
            connection.connectTimeout = config.connectTimeout
            connection.readTimeout = config.readTimeout
            if (connection.responseCode !in 200..299) throw IOException("HTTP ${connection.responseCode} for $url")
            return connection.inputStream.use { input ->
                val output = java.io.ByteArrayOutputStream()
                val buffer = ByteArray(8192)
                while (true) {
                    val read = input.read(buffer)
                    if (read == -1) break
                    if (task.state == VideoTask.PAUSE) throw InterruptedIOException("Paused")
                    output.write(buffer, 0, read)
                }
                output.toByteArray()
            }
        } finally {
            connection.disconnect()
        }
    }

    private fun report(event: (DownloadListener) -> Unit) {
        mainHandler.post {
            listener?.let(event)
            val tasks = queue.toList()
            observers.forEach { it.onDownloadInfos(tasks) }
        }
    }

    private fun md5(text: String) =
        MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8)).joinToString("") { "%02x".format(it) }

    companion object {
        private val URI_ATTRIBUTE = Regex("URI=\"([^\"]+)\"")
        private val instance = DownloadManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
