/*
 * Runs a single direct MP4 download with PRDownloader inside a foreground service. onCreate sets
 * up the notification manager, an ongoing builder and channel, a view model, and initializes
 * PRDownloader with 20-second timeouts. A start action builds the target path under the app's
 * external Downloads directory, configures the request with fixed headers and listeners, computes
 * the id PRDownloader keys it by, starts it and posts foreground notification 3. Progress goes to
 * DownloadProgressListener. Completion records a Download and shows notification 7, while error,
 * cancel, stop and the cancel action all end in stopDownloadService; currentDownloadId links the
 * start to a later cancel.
 */
package com.dordavex.inkacast.presentation.services.DownloadMp4Service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Environment

import androidx.core.app.NotificationCompat
import androidx.lifecycle.LifecycleService
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import app.download.DownloadProgressListener

import com.downloader.Error
import com.downloader.OnCancelListener
import com.downloader.OnDownloadListener
import com.downloader.PRDownloader
import com.downloader.PRDownloaderConfig
import com.dordavex.inkacast.R
import com.dordavex.inkacast.presentation.main.MainActivity
import com.dordavex.inkacast.presentation.activity_player.PlayerActivity
import com.dordavex.inkacast.presentation.fragment_download.viewModel.DownloadsViewModel
import com.dordavex.inkacast.utils.contextapp.ContextApp

import app.model.Download

import java.io.File
import java.io.UnsupportedEncodingException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

class DownloadMp4Service :LifecycleService(){
    lateinit var urlDownload : String
    lateinit var nameDownload:String
    lateinit var notificationManager: NotificationManager
    lateinit var notificationBuilder: NotificationCompat.Builder
    lateinit var mDownloadsViewModel: DownloadsViewModel
    /**
     * Set when a download starts; stays 0 until then, so a cancel before any start passes 0 to
     * PRDownloader.cancel.
     */
    private var currentDownloadId = 0
    var cancelActionAdded: Boolean = false
    var lastUpdateTime: Long = 0

    companion object{
        public fun showCompletionNotification(service:DownloadMp4Service,download: Download) {
            val filePath = download.url
            // Keeps the text after the last '/', for example "/a/b/show.mp4" gives "show.mp4";
            // with no '/' lastIndexOf is -1 and the whole string is kept.
            val fileName = filePath.substring(filePath.lastIndexOf('/') + 1)
            // Display only: "ep:1.mp4" is shown as "ep-1.mp4", and the stored record is unchanged.
            val shownName = fileName.replace(":", "-")
            // Replaces the 0L size passed at construction; File.length() returns 0 if the file
            // does not exist.
            download.size = File(filePath).length()
            service.mDownloadsViewModel.addDownload(download)
            // Crear un PendingIntent que abra la aplicación al hacer clic en la notificación
            val intent = Intent(service, MainActivity::class.java)
            val pendingIntent = PendingIntent.getActivity(service, 34, intent, PendingIntent.FLAG_IMMUTABLE)
            val channelId = "download_channel_mp4"
            val channelName = "DownloadsMp4"

            // Crear el canal de notificación (necesario para Android 8.0 y superior)
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            // Re-creating a channel with this id reuses the existing one.
            val channel = NotificationChannel(channelId, channelName, importance)
            service.notificationManager.createNotificationChannel(channel)

            // Construir la notificación
            val notificationBuilder = NotificationCompat.Builder(service, channelId).apply {
                setContentTitle("Descarga completada")
                setColor(ContextApp.getInstance().resources.getColor(R.color.colorPrimary))
                setContentText("El archivo $shownName se ha descargado correctamente.")
                setSmallIcon(R.drawable.ic_download)
                setContentIntent(pendingIntent)
                setOnlyAlertOnce(true)
                setSound(null)
                setPriority(NotificationCompat.PRIORITY_HIGH)
                // A 0 ms delay, then vibrate 1 s and pause 1 s, twice.
                setVibrate(longArrayOf(0, 1000, 1000, 1000, 1000))
                setAutoCancel(true)
                // 180000 ms, so the notification removes itself after three minutes.
                setTimeoutAfter(3 * 60 * 1000L)
            }
            // Mostrar la notificación
            service.notificationManager.notify(7, notificationBuilder.build())
            // Finalizar el servicio
            service.stopDownloadService()
        }
    }

    override fun onCreate() {
        super.onCreate()
        val app = ContextApp.getInstance()
        notificationManager = app.applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val intent = Intent(app.applicationContext, PlayerActivity::class.java)
        // Request code 33 and this PlayerActivity intent are replaced at start by setContentIntent
        // before the first build.
        val pendingIntent = PendingIntent.getActivity(
            app.applicationContext,
            33,
            intent,
            PendingIntent.FLAG_MUTABLE,
        )

        // Configurar el constructor de la notificación
        notificationBuilder = NotificationCompat.Builder(app.applicationContext, "inka_notification_mp4_id").apply {
            setAutoCancel(false)
            setOngoing(true)
            setSmallIcon(R.drawable.ic_download)
            setContentIntent(pendingIntent)
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannel = NotificationChannel("inka_notification_mp4_id", "inka_notification_mp4", NotificationManager.IMPORTANCE_DEFAULT)
            notificationManager.createNotificationChannel(notificationChannel)
        }

        mDownloadsViewModel = DownloadsViewModel()
        // Inicilizar PRDownloader
        PRDownloader.initialize(
            applicationContext,
            PRDownloaderConfig.newBuilder().setReadTimeout(20000).setConnectTimeout(20000).setUserAgent("PRDownloader").build()
        )
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        intent?.let {
            when (it.action) {
                "ACTION_SERVICE_START_MP4" -> {
                    // A missing extra becomes the text "null" through toString() on a null
                    // String?, not an empty string.
                    urlDownload = (intent.getStringExtra("url_mp4") as String?).toString()
                    nameDownload = (intent.getStringExtra("name_mp4") as String?).toString()
                    val imageDownload = intent.getStringExtra("image_mp4")
                    // getExternalFilesDir returns null when shared storage is unavailable; dirPath
                    // then falls back to "", so the path becomes the separator followed by the
                    // name and ".mp4".
                    val downloadsDir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
                    if (downloadsDir != null && !downloadsDir.exists()) {
                        downloadsDir.mkdirs()
                    }
                    val dirPath = downloadsDir?.absolutePath ?: ""
                    // Must combine the same dirPath and name as the download call below, so the
                    // recorded path points at the written file.
                    val fileMp4Path = dirPath + File.separator + nameDownload + ".mp4"
                    val requestBuilder = PRDownloader.download(urlDownload, dirPath, nameDownload + ".mp4")
                    // Fixed headers sent with every request; this user-agent header is set in
                    // addition to the "PRDownloader" user agent from the config.
                    requestBuilder.setHeader("Referer", "stream1")
                    requestBuilder.setHeader("Origin", "stream1")
                    requestBuilder.setHeader("user-agent", "Mozilla")
                    val request = requestBuilder.build()
                    request.setOnStartOrResumeListener { }
                    // PRDownloader calls this when the request is cancelled, tearing down the
                    // notification and service.
                    request.setOnCancelListener(object : OnCancelListener {
                        override fun onCancel() {
                            stopDownloadService()
                        }
                    })
                    // The progress listener receives the service itself.
                    request.setOnProgressListener(DownloadProgressListener(this))
                    val downloadListener = object : OnDownloadListener {
                        override fun onError(error: Error) {
                            val intentBroadCast = Intent("ALARM_TRIGGERED").apply {
                                putExtra("IS_CLOSE", "ERROR")
                            }
                            LocalBroadcastManager.getInstance(this@DownloadMp4Service).sendBroadcast(intentBroadCast)
                            stopDownloadService()
                        }

                        override fun onDownloadComplete() {
                            // Size is 0L here; showCompletionNotification fills it from the
                            // written file's length.
                            val downloadMp4 = Download(nameDownload,fileMp4Path,urlDownload,"mp4",0L,0L,System.currentTimeMillis())
                            val intentBroadCast = Intent("ALARM_TRIGGERED").apply {
                                putExtra("IS_CLOSE", "SUCCESS")
                            }
                            LocalBroadcastManager.getInstance(this@DownloadMp4Service).sendBroadcast(intentBroadCast)
                            showCompletionNotification(this@DownloadMp4Service,downloadMp4)
                        }
                    }
                    //Iniciar solicitud de PRDownloader
                    // El id de la descarga es el hash del MD5 de url, carpeta y nombre del archivo
                    val idSource = request.url + File.separator + request.dirPath + File.separator + request.fileName
                    val digest: ByteArray
                    try {
                        // MD5 yields 16 bytes, which the loop below turns into 32 hex characters.
                        digest = MessageDigest.getInstance("MD5").digest(idSource.toByteArray(Charsets.UTF_8))
                    } catch (e: NoSuchAlgorithmException) {
                        // The Java platform must provide MD5, so this branch is not expected to
                        // run.
                        throw RuntimeException("NoSuchAlgorithmException", e)
                    } catch (e: UnsupportedEncodingException) {
                        throw RuntimeException("UnsupportedEncodingException", e)
                    }
                    val hexBuilder = StringBuilder(digest.size * 2)
                    for (byte in digest) {
                        // Masking turns the signed byte into 0..255, for example -1 becomes 255,
                        // written "ff".
                        val value = byte.toInt() and 0xff
                        // Pads single-digit values so each byte takes two characters, for example
                        // 10 becomes "0a", not "a".
                        if (value < 16) {
                            hexBuilder.append("0")
                        }
                        hexBuilder.append(Integer.toHexString(value))
                    }
                    // The 32-character hex string is reduced to an Int by String.hashCode.
                    // PRDownloader keys the request by this same id, which the cancel action uses.
                    currentDownloadId = hexBuilder.toString().hashCode()
                    request.start(downloadListener)
                    ContextApp.getInstance().isDownloadingMp4 = true
                    // From here on in this branch, this local val shadows the intent parameter.
                    val intent = Intent(this, MainActivity::class.java)
                    val pendingIntent = PendingIntent.getActivity(
                        this,
                        33,
                        intent,
                        PendingIntent.FLAG_IMMUTABLE,
                    )
                    notificationBuilder.setContentTitle("Descargando $nameDownload")
                    // Placeholder text until progress updates replace it.
                    notificationBuilder.setContentText("Descarga en progreso 1%")
                    notificationBuilder.setSmallIcon(R.drawable.ic_download)
                    notificationBuilder.setPriority(NotificationCompat.PRIORITY_MAX)
                    notificationBuilder.setContentIntent(pendingIntent)
                    //Iniciar service foreground
                    val notification = notificationBuilder.build()
                    // Id 3 is the id stopDownloadService cancels.
                    startForeground(3, notification)
                }
                "ACTION_SERVICE_STOP_MP4"->{
                    stopDownloadService()
                }
                "com.example.inkavideoplayer.ACTION_CANCEL_DOWNLOAD_1"->{
                    stopDownloadService()
                    // Looks up the request by the id computed at start.
                    PRDownloader.cancel(currentDownloadId)
                }

            }
        }
        return super.onStartCommand(intent, flags, startId)
    }

    private fun stopDownloadService() {
        val app = ContextApp.getInstance()
        // Clears the flag set when the download started.
        app.isDownloadingMp4 = false
        // Cancelar la notificación de descarga
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Only the ongoing notification 3 is cancelled; completion notification 7 stays.
        notificationManager.cancel(3)
        // Detener el servicio en primer plano
        stopForeground(true)
        stopSelf()
    }
}
