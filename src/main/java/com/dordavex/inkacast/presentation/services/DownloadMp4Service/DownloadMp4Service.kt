package com.dordavex.inkacast.presentation.services.DownloadMp4Service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Environment

import androidx.appcompat.widget.q
import androidx.datastore.core.i_2
import androidx.lifecycle.LifecycleService

import b5.u0_2

import com.downloader.Status
import com.dordavex.inkacast.R
import com.dordavex.inkacast.presentation.MainActivity
import com.dordavex.inkacast.presentation.activity_player.PlayerActivity
import com.dordavex.inkacast.presentation.fragment_download.viewModel.DownloadsViewModel
import com.dordavex.inkacast.utils.contextapp.ContextApp

import d0.o_2

import d4.c_2

import app.model.Download

import java.io.File
import java.io.UnsupportedEncodingException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

import k4.d_2
import k4.e_2

import l4.b

import x4.m_2

/**
 * Foreground service for one mp4 download. Progress uses id 3 and completion uses id 7.
 * currentDownloadId keeps the queue key so the cancel action can find the request.
 */
class DownloadMp4Service :LifecycleService(){
    lateinit var urlDownload : String
    lateinit var nameDownload:String
    lateinit var notificationManager: NotificationManager
    lateinit var notificationBuilder: o_2
    lateinit var mDownloadsViewModel: DownloadsViewModel
    private var currentDownloadId = 0
    private var downloadActive: Boolean = false
    private var lastUpdateTime: Long = 0

    companion object{
        private const val initialValue = 0
        /**
         * The shown name is the last path segment with ':' replaced by '-': "/d/ep:1.mp4" gives
         * "ep-1.mp4". File.length() is 0 if the file does not exist.
         */
        public fun showCompletionNotification(context:DownloadMp4Service,download: Download) {
            val filePath = download.filePath
            val substringPath = filePath.substring(filePath.lastIndexOf('/') + 1)
            val cleanSubstringPath = substringPath.replace(":", "-")
            download.fileSize = File(filePath).length()
            context.mDownloadsViewModel.addDownload(download)
            // Crear un PendingIntent que abra la aplicación al hacer clic en la notificación
            val intent = Intent(context, MainActivity::class.java)
            val pendingIntent = PendingIntent.getActivity(context, 34, intent, PendingIntent.FLAG_IMMUTABLE)
            val channelId = "download_channel_mp4"
            val channelName = "DownloadsMp4"

            // Crear el canal de notificación (necesario para Android 8.0 y superior)
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val channel = NotificationChannel(channelId, channelName, importance)
            context.notificationManager.createNotificationChannel(channel)

            // Construir la notificación
            val notificationBuilder = o_2(context, channelId).apply {
                e("Descarga completada")
                q = ContextApp.instance.resources.getColor(R.color.colorPrimary)
                d("El archivo $cleanSubstringPath se ha descargado correctamente.")
                v.icon = R.drawable.ic_download
                g = pendingIntent
                f(Notification.FLAG_ONLY_ALERT_ONCE, true)
                g()
                i = 1
                v.vibrate = longArrayOf(0, 1000, 1000, 1000, 1000)
                f(Notification.FLAG_AUTO_CANCEL, true)
                t = 3 * 60 * 1000L
            }
            // Mostrar la notificación
            context.notificationManager.notify(7, notificationBuilder.b())
            // Finalizar el servicio
            context.stopDownloadService()
        }
    }

    override fun onCreate() {
        super.onCreate()
        val themeSettings = ContextApp.instance
        notificationManager = themeSettings.applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val intent = Intent(themeSettings.applicationContext, PlayerActivity::class.java)
        // Request code 33 keeps this separate from the m3u8 service's 34.
        val pendingIntent = PendingIntent.getActivity(
            themeSettings.applicationContext,
            33,
            intent,
            PendingIntent.FLAG_MUTABLE,
        )

        // Configurar el constructor de la notificación
        notificationBuilder = o_2(themeSettings.applicationContext, "inka_notification_mp4_id").apply {
            f(Notification.FLAG_AUTO_CANCEL, false)
            f(Notification.FLAG_ONGOING_EVENT, true)
            v.icon = R.drawable.ic_download
            g = pendingIntent
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannel = NotificationChannel("inka_notification_mp4_id", "inka_notification_mp4", NotificationManager.IMPORTANCE_DEFAULT)
            notificationManager.createNotificationChannel(notificationChannel)
        }

        mDownloadsViewModel = DownloadsViewModel()
        // Inicilizar PRDownloader
        val httpClient = h4.a_2()
        val appContext = applicationContext
        // The config fields are filled before i4.b.a() is first called at the end of onCreate.
        val prdownloaderConfig = i4.a_2.f
        prdownloaderConfig.a = 20000
        prdownloaderConfig.b = 20000
        prdownloaderConfig.c = "PRDownloader"
        prdownloaderConfig.d = httpClient
        prdownloaderConfig.e = i_2(appContext)
        e4.a_2.a().a.b.execute(b())
        i4.b.a()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        intent?.let {
            when (it.action) {
                "ACTION_SERVICE_START_MP4" -> {
                    urlDownload = intent.getStringExtra("url_mp4").toString()
                    nameDownload = intent.getStringExtra("name_mp4").toString()
                    val imageDownload = intent.getStringExtra("image_mp4")
                    val filePath = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
                    if (filePath != null && !filePath.exists()) {
                        filePath.mkdirs()
                    }
                    val dirPath = filePath?.absolutePath ?: ""
                    // Must combine the same dirPath and name as the e_2 call below, so the
                    // recorded path points at the written file.
                    val fileMp4Path = dirPath + File.separator + nameDownload + ".mp4"
                    val requestBuilder = e_2(urlDownload, dirPath, nameDownload + ".mp4")
                    requestBuilder.a("Referer", "stream1")
                    requestBuilder.a("Origin", "stream1")
                    requestBuilder.a("user-agent", "Mozilla")
                    val request = k4.a_2(requestBuilder)
                    request.m = u0_2(3)
                    request.n = q(4)
                    request.o = object : d4.b {
                        override fun onCancel() {
                            stopDownloadService()
                        }
                    }
                    request.k = m_2(this)
                    request.l = object : c_2 {
                        override fun a() {
                            val intentBroadCast = Intent("ALARM_TRIGGERED").apply {
                                putExtra("IS_CLOSE", "ERROR")
                            }
                            i1.a_2.a(this@DownloadMp4Service).c(intentBroadCast)
                            stopDownloadService()
                        }

                        override fun b() {
                            // Size is passed as 0 here; showCompletionNotification fills it in
                            // from disk.
                            val downloadMp4 = Download(nameDownload,fileMp4Path,urlDownload,"mp4",0L,0L,System.currentTimeMillis())
                            val intentBroadCast = Intent("ALARM_TRIGGERED").apply {
                                putExtra("IS_CLOSE", "SUCCESS")
                            }
                            i1.a_2.a(this@DownloadMp4Service).c(intentBroadCast)
                            showCompletionNotification(this@DownloadMp4Service,downloadMp4)
                        }
                    }
                    //Iniciar solicitud de PRDownloader
                    // El id de la descarga es el hash del MD5 de url, carpeta y nombre del archivo
                    val idSource = request.a + File.separator + request.b_3 + File.separator + request.c
                    val digest: ByteArray
                    try {
                        digest = MessageDigest.getInstance("MD5").digest(idSource.toByteArray(Charsets.UTF_8))
                    } catch (e: NoSuchAlgorithmException) {
                        throw RuntimeException("NoSuchAlgorithmException", e)
                    } catch (e: UnsupportedEncodingException) {
                        throw RuntimeException("UnsupportedEncodingException", e)
                    }
                    val hexBuilder = StringBuilder(digest.size * 2)
                    for (byte in digest) {
                        val value = byte.toInt() and 0xff
                        // Single hex digits are zero-padded, so 10 becomes "0a". The 16 digest
                        // bytes always give 32 characters.
                        if (value < 16) {
                            hexBuilder.append("0")
                        }
                        hexBuilder.append(Integer.toHexString(value))
                    }
                    // The 32-character hex string is reduced to an Int by String.hashCode.
                    request.p = hexBuilder.toString().hashCode()
                    val requestQueue = i4.b.a()
                    // The request is registered under its key and marked QUEUED before submit, so
                    // it is in the map before the submitted task starts.
                    requestQueue.a.put(request.p, request)
                    request.r = Status.QUEUED
                    request.d = requestQueue.b.incrementAndGet()
                    request.e = e4.a_2.a().a.a.submit(i4.c_2(request))
                    currentDownloadId = request.p
                    ContextApp.instance.isDownloadingMp4 = true
                    val intent = Intent(this, MainActivity::class.java)
                    val pendingIntent = PendingIntent.getActivity(
                        this,
                        33,
                        intent,
                        PendingIntent.FLAG_IMMUTABLE,
                    )
                    notificationBuilder.e("Descargando $nameDownload")
                    notificationBuilder.d("Descarga en progreso 1%")
                    notificationBuilder.v.icon = R.drawable.ic_download
                    notificationBuilder.i = 2
                    notificationBuilder.g = pendingIntent
                    //Iniciar service foreground
                    val notification = notificationBuilder.b()
                    // Uses id 3, the same id stopDownloadService cancels.
                    startForeground(3, notification)
                }
                "ACTION_SERVICE_STOP_MP4"->{
                    stopDownloadService()
                }
                "com.example.inkavideoplayer.ACTION_CANCEL_DOWNLOAD_1"->{
                    // The service is stopped first. currentDownloadId is 0 unless a start action
                    // ran in this instance.
                    stopDownloadService()
                    val requests = i4.b.a().a
                    val request = requests.get(currentDownloadId) as k4.a_2?
                    if (request != null) {
                        request.r = Status.CANCELLED
                        request.e?.cancel(true)
                        e4.a_2.a().a.c.execute(d_2(request))
                        val tempPath = kotlin.reflect.o_2.o(request.b_3, request.c)
                        e4.a_2.a().a.b.execute(l4.a_2(request.p, tempPath))
                        // Removing the key last leaves the request in the map until the cleanup
                        // tasks have been queued.
                        requests.remove(request.p)
                    }
                }

            }
        }
        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * Cancels only id 3, so the completion notice with id 7 stays visible.
     */
    private fun stopDownloadService() {
        val themeSettings = ContextApp.instance
        themeSettings.isDownloadingMp4 = false
        // Cancelar la notificación de descarga
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancel(3)
        // Detener el servicio en primer plano
        stopForeground(true)
        stopSelf()
    }
}
