// Stand-in for the PRDownloader mp4 download library (com.downloader), which no registry here serves: a small
// working replacement with the members the app calls. One request downloads one URL over HTTP, on a background
// thread, to <dirPath>/<fileName> (through a ".temp" file), sending the request headers, and reports start,
// progress, completion, error and cancel to its listeners on the main thread.
package com.downloader

import android.content.Context
import android.os.Handler
import android.os.Looper
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

object PRDownloader {
    internal var config: PRDownloaderConfig = PRDownloaderConfig.newBuilder().build()
    internal val requests = ConcurrentHashMap<Int, DownloadRequest>()
    internal val executor: ExecutorService = Executors.newCachedThreadPool { runnable ->
        Thread(runnable, "PRDownloader").apply { isDaemon = true }
    }
    internal val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    @JvmStatic
    fun initialize(context: Context, config: PRDownloaderConfig) {
        // The context is ignored here and only the config is stored, unlike the PRDownloader
        // library, which keeps the context for its own components.
        this.config = config
    }

    @JvmStatic
    fun download(url: String, dirPath: String, fileName: String) = DownloadRequestBuilder(url, dirPath, fileName)

    /** Stops the request with this id, deletes its partial file and reports onCancel. */
    @JvmStatic
    fun cancel(downloadId: Int) {
        requests[downloadId]?.cancel()
    }
}

class PRDownloaderConfig private constructor(val readTimeout: Int, val connectTimeout: Int, val userAgent: String) {
    class Builder {
        private var readTimeout = 20000
        private var connectTimeout = 20000
        private var userAgent = "PRDownloader"

        fun setReadTimeout(readTimeout: Int) = apply { this.readTimeout = readTimeout }
        fun setConnectTimeout(connectTimeout: Int) = apply { this.connectTimeout = connectTimeout }
        fun setUserAgent(userAgent: String) = apply { this.userAgent = userAgent }
        fun build() = PRDownloaderConfig(readTimeout, connectTimeout, userAgent)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

enum class Status { QUEUED, RUNNING, COMPLETED, CANCELLED, FAILED }

class Progress(val currentBytes: Long, val totalBytes: Long)

/** Why a download failed: an HTTP status outside 2xx or an I/O failure. */
class Error(val message: String?)

fun interface OnStartOrResumeListener {
    fun onStartOrResume()
}

fun interface OnProgressListener {
    fun onProgress(progress: Progress)
}

fun interface OnCancelListener {
    fun onCancel()
}

interface OnDownloadListener {
    fun onDownloadComplete()
    fun onError(error: Error)
}

class DownloadRequestBuilder internal constructor(
    private val url: String, private val dirPath: String, private val fileName: String
) {
    private val headers = LinkedHashMap<String, String>()

    fun setHeader(name: String, value: String) = apply { headers[name] = value }

    fun build() = DownloadRequest(url, dirPath, fileName, headers)
}

class DownloadRequest internal constructor(
    val url: String, val dirPath: String, val fileName: String, private val headers: Map<String, String>
) {
    /** Same url, folder and name give the same id: the one DownloadMp4Service works out to cancel it. */
    val downloadId: Int = MessageDigest.getInstance("MD5")
        .digest("$url${File.separator}$dirPath${File.separator}$fileName".toByteArray(Charsets.UTF_8))
        .joinToString("") { "%02x".format(it) }.hashCode()
    @Volatile
    private var status = Status.QUEUED
    private var future: Future<*>? = null
    private var onStartOrResumeListener: OnStartOrResumeListener? = null
    private var onProgressListener: OnProgressListener? = null
    private var onCancelListener: OnCancelListener? = null
    private var onDownloadListener: OnDownloadListener? = null
    private val tempFile get() = File(dirPath, "$fileName.temp")

    fun setOnStartOrResumeListener(listener: OnStartOrResumeListener) = apply { onStartOrResumeListener = listener }
    fun setOnProgressListener(listener: OnProgressListener) = apply { onProgressListener = listener }
    fun setOnCancelListener(listener: OnCancelListener) = apply { onCancelListener = listener }

    /** Queues the download and returns its id (for PRDownloader.cancel). */
    fun start(listener: OnDownloadListener): Int {
        onDownloadListener = listener
        status = Status.QUEUED
        PRDownloader.requests[downloadId] = this
        future = PRDownloader.executor.submit { run() }
        return downloadId
    }

    internal fun cancel() {
        status = Status.CANCELLED
        future?.cancel(true)
        PRDownloader.requests.remove(downloadId)
        PRDownloader.executor.execute { tempFile.delete() }
        PRDownloader.mainHandler.post { onCancelListener?.onCancel() }
    }

    private fun run() {
        if (status == Status.CANCELLED) return
        status = Status.RUNNING
        PRDownloader.mainHandler.post { onStartOrResumeListener?.onStartOrResume() }
        val config = PRDownloader.config
        var connection: HttpURLConnection? = null
        try {
            File(dirPath).mkdirs()
            connection = URL(url).openConnection() as HttpURLConnection
            connection.connectTimeout = config.connectTimeout
            connection.readTimeout = config.readTimeout
            if (headers.keys.none { it.equals("User-Agent", ignoreCase = true) }) {
                connection.setRequestProperty("User-Agent", config.userAgent)
            }
            headers.forEach { (name, value) -> connection.setRequestProperty(name, value) }
            val responseCode = connection.responseCode
            if (responseCode !in 200..299) {
                fail(Error("HTTP $responseCode ${connection.responseMessage}"))
                return
            }
            val totalBytes = connection.contentLengthLong
            var currentBytes = 0L
            connection.inputStream.use { input ->
                FileOutputStream(tempFile).use { output ->
                    val buffer = ByteArray(8192)
                    while (true) {
                        val read = input.read(buffer)
                        if (read == -1) break
                        if (status == Status.CANCELLED) return
                        output.write(buffer, 0, read)
                        currentBytes += read
                        val progress = Progress(currentBytes, totalBytes)
                        PRDownloader.mainHandler.post { if (status == Status.RUNNING) onProgressListener?.onProgress(progress) }
                    }
                }
            }
            if (status == Status.CANCELLED) return
            val file = File(dirPath, fileName)
            file.delete()
            if (!tempFile.renameTo(file)) throw IOException("Could not rename ${tempFile.path} to ${file.path}")
            status = Status.COMPLETED
            PRDownloader.requests.remove(downloadId)
            PRDownloader.mainHandler.post { onDownloadListener?.onDownloadComplete() }
        } catch (e: IOException) {
            if (status != Status.CANCELLED) fail(Error(e.message))
        } finally {
            connection?.disconnect()
        }
    }

    private fun fail(error: Error) {
        status = Status.FAILED
        PRDownloader.requests.remove(downloadId)
        tempFile.delete()
        PRDownloader.mainHandler.post { onDownloadListener?.onError(error) }
    }
}
