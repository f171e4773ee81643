/*
 * Runs one HLS (m3u8) video download as a foreground service, driven by intent actions. onCreate
 * prepares the notification manager, a shared ongoing notification builder and its channel, a
 * DownloadsViewModel, and sets the download manager to one task at a time. A start action builds a
 * VideoTask from the url and name extras, registers downloadListener, enqueues the task and posts
 * foreground notification 4. The listener refreshes that notification at most once a second, and
 * on success records the download and shows completion notification 6. Every stop, cancel or error
 * path ends in stopDownloadService, and lastUpdateTime and cancelActionAdded are shared between
 * the start path and the listener.
 */
package com.dordavex.inkacast.presentation.services.DownloadM3u8Service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.text.TextUtils

import androidx.core.app.NotificationCompat
import androidx.lifecycle.LifecycleService
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.dordavex.inkacast.R
import com.dordavex.inkacast.presentation.main.MainActivity
import com.dordavex.inkacast.presentation.activity_player.PlayerActivity
import com.dordavex.inkacast.presentation.fragment_download.viewModel.DownloadsViewModel
import com.dordavex.inkacast.utils.contextapp.ContextApp

import downloadcallback.DownloadListener
import downloadcallback.DownloadObserver

import app.model.Download

import videodownload.DownloadManager

import videotask.VideoTask

class DownloadM3u8Service :LifecycleService(){
    lateinit var urlDownload : String
    lateinit var nameDownload:String
    /**
     * Set only by the start action, but the stop and cancel actions read it, so they need a start
     * in this instance first or the lateinit access throws.
     */
    lateinit var videoTask: VideoTask
    lateinit var notificationManager: NotificationManager
    lateinit var notificationBuilder: NotificationCompat.Builder
    lateinit var mDownloadsViewModel: DownloadsViewModel
    /**
     * Milliseconds of the last progress refresh; starting at 0 makes the first progress event
     * always pass the 1000 ms check.
     */
    private var lastUpdateTime: Long = 0
    /**
     * Shared by startForegroundDownload and onDownloadProgress because the builder is reused and
     * addAction appends, so a second call would add a second "Cancelar" button.
     */
    private var cancelActionAdded = false

    companion object{
        /**
         * Needs service.urlDownload and service.notificationManager to be set already, by
         * onStartCommand and onCreate. A lateinit that is still unset throws
         * UninitializedPropertyAccessException.
         */
        public fun showCompletionNotification(service: DownloadM3u8Service,videoTask: VideoTask) {
            val nameFile = videoTask.title
            val pathFile = videoTask.filePath
            val urlDownload = service.urlDownload
            val sizeFile = videoTask.totalSize
            // Built from the task's title, file path and total size, the service's url, the
            // literal type "m3u8", 0L and the current time in milliseconds.
            val download = Download(nameFile,pathFile,urlDownload,"m3u8",sizeFile,0L,System.currentTimeMillis())
            // Stored through the view model created in onCreate.
            service.mDownloadsViewModel.addDownload(download)
            // Crear un PendingIntent que abra la aplicación al hacer clic en la notificación
            val intent = Intent(service, MainActivity::class.java)
            val pendingIntent = PendingIntent.getActivity(service, 34, intent, PendingIntent.FLAG_IMMUTABLE)
            val channelId = "download_channel_m3u8"
            val channelName = "DownloadsM3u8"

            // Crear el canal de notificación (necesario para Android 8.0 y superior)
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            // Creating a channel with an id that already exists does not make a second channel, so
            // repeated completions reuse it.
            val channel = NotificationChannel(channelId, channelName, importance)
            service.notificationManager.createNotificationChannel(channel)

            // Construir la notificación
            val notificationBuilder = NotificationCompat.Builder(service, channelId).apply {
                setContentTitle("Descarga completada")
                setColor(ContextApp.getInstance().resources.getColor(R.color.colorPrimary))
                setContentText("El archivo ${videoTask.title} se ha descargado correctamente.")
                setSmallIcon(R.drawable.ic_download)
                setContentIntent(pendingIntent)
                setOnlyAlertOnce(true)
                setSound(null)
                setPriority(NotificationCompat.PRIORITY_HIGH)
                // The first value is a 0 ms delay, then vibrate 1 s, pause 1 s, vibrate 1 s, pause
                // 1 s.
                setVibrate(longArrayOf(0, 1000, 1000, 1000, 1000))
                setAutoCancel(true)
                // 3 * 60 * 1000 = 180000 ms, so the notification removes itself after three
                // minutes.
                setTimeoutAfter(3 * 60 * 1000L)
            }
            // Mostrar la notificación
            service.notificationManager.notify(6, notificationBuilder.build())
            // Finalizar el servicio
            service.stopDownloadService()
        }
    }

    override fun onCreate() {
        super.onCreate()
        val app = ContextApp.getInstance()
        notificationManager = app.applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val intent = Intent(app.applicationContext, PlayerActivity::class.java)
        // This PlayerActivity intent is replaced by startForegroundDownload's setContentIntent
        // before the builder is first built.
        val pendingIntent = PendingIntent.getActivity(
            app.applicationContext,
            34,
            intent,
            PendingIntent.FLAG_MUTABLE,
        )

        // Configurar el constructor de la notificación
        notificationBuilder = NotificationCompat.Builder(app.applicationContext, "inka_notification_m3u8_id").apply {
            setAutoCancel(false)
            setOngoing(true)
            setSmallIcon(R.drawable.ic_download)
            setContentIntent(pendingIntent)
        }

        // Crear el canal de notificación para Android 8.0 o superior
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannel = NotificationChannel("inka_notification_m3u8_id", "inka_notification_m3u8", NotificationManager.IMPORTANCE_DEFAULT)
            notificationManager.createNotificationChannel(notificationChannel)
        }

        mDownloadsViewModel = DownloadsViewModel()
        // The safe call skips the assignment when config is null.
        DownloadManager.getInstance().config?.concurrentCount =
            1 // Una sola descarga a la vez

    }


    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        intent?.let {
            when (it.action) {
                "ACTION_SERVICE_START_M3U8" -> {
                    // A missing extra gives null, and toString() on a null String? returns the
                    // text "null", so urlDownload is never empty and the isEmpty check below still
                    // passes.
                    urlDownload = (intent.getStringExtra("url_m3u8") as String?).toString()
                    nameDownload = (intent.getStringExtra("name_m3u8") as String?).toString()
                    val imageDownload = intent.getStringExtra("image_m3u8")
                    videoTask = VideoTask(urlDownload,nameDownload,"group-1")
                    // Set on the shared singleton before enqueueing so the start and progress
                    // callbacks reach this instance; each start replaces the previous listener.
                    DownloadManager.getInstance().listener = downloadListener
                    val manager = DownloadManager.getInstance()
                    if (!TextUtils.isEmpty(videoTask.url)) {
                        // Encolar la tarea o reutilizar la que ya está en cola con la misma url
                        manager.startDownload(videoTask)
                    }
                    // Posted even when the url was empty and nothing was enqueued.
                    startForegroundDownload()
                }
                "ACTION_SERVICE_STOP_M3U8" -> {
                    DownloadManager.getInstance().removeTask(videoTask)
                    DownloadManager.getInstance().observers.remove(DownloadObserver())
                    stopDownloadService()
                }

                "com.example.inkavideoplayer.ACTION_CANCEL_DOWNLOAD" -> {
                        // The task is paused, then removed, before the service tears down its
                        // notification and stops.
                        DownloadManager.getInstance().pauseTask(videoTask)
                        DownloadManager.getInstance().removeTask(videoTask)
                        stopDownloadService()
                        stopSelf()
                }

            }
        }
        // The return value, and with it the restart policy, is the base class's.
        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * This method is called on start and again from the listener's onDownloadStart(). The shared builder is
     * reused across calls, so the cancel block runs at most once per instance.
     */
    private  fun startForegroundDownload(){
        val app = ContextApp.getInstance()
        // Cleared again by stopDownloadService.
        app.isDownloadingM3u8 = true
        val intent = Intent(this, MainActivity::class.java)
        val pendingIntent = PendingIntent.getActivity(
            this,
            34,
            intent,
            PendingIntent.FLAG_IMMUTABLE,
        )
            // Agregar botón de cancelar si no se ha agregado aún
            if (!cancelActionAdded) {
                // Targets CancelM3u8DownloadReceiver with the same action string that
                // onStartCommand handles as a cancel.
                val cancelIntent = Intent(this, CancelM3u8DownloadReceiver::class.java).apply {
                    action = "com.example.inkavideoplayer.ACTION_CANCEL_DOWNLOAD"
                }
                // FLAG_UPDATE_CURRENT with request code 0 refreshes an existing matching
                // PendingIntent, and a mutability flag is required on Android 12 and later.
                val cancelPendingIntent = PendingIntent.getBroadcast(this, 0, cancelIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                notificationBuilder.addAction(R.drawable.ic_launcher_foreground, "Cancelar", cancelPendingIntent)
                cancelActionAdded = true
            }

        notificationBuilder.setContentTitle("Descargando $nameDownload")
        notificationBuilder.setSmallIcon(R.drawable.ic_download)
        notificationBuilder.setColor(app.resources.getColor(R.color.colorPrimary))
        // Fixed placeholder until the first throttled progress event overwrites it.
        notificationBuilder.setContentText("Descarga en progreso 1%")
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_MAX)
        notificationBuilder.setContentIntent(pendingIntent)
        val notification = notificationBuilder.build()
        notificationManager.notify(4, notification)
        // Both notify and startForeground use id 4, which progress updates reuse and
        // stopDownloadService cancels; FOREGROUND_SERVICE_TYPE_MANIFEST applies whatever types the
        // manifest declares.
        startForeground(4, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MANIFEST)
    }

    private fun stopDownloadService() {
        val app = ContextApp.getInstance()
        app.isDownloadingM3u8 = false
        // Cancelar la notificación de descarga
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Only id 4 is cancelled, so the completion notification 6 stays.
        notificationManager.cancel(4)
        // Detener el servicio en primer plano
        stopForeground(true)
        stopSelf()
    }

    private val downloadListener: DownloadListener = object : DownloadListener {
        override fun onDownloadStart(item: VideoTask) {
            // Each task start rebuilds and re-posts the foreground notification.
            startForegroundDownload()
        }

        override fun onDownloadProgress(item: VideoTask) {
            val currentTime = System.currentTimeMillis()
            // Asegúrate de actualizar la notificación con una frecuencia controlada (cada 1000 ms)
            if (currentTime - lastUpdateTime > 1000) {
                lastUpdateTime = currentTime
                // toInt drops any fraction, so 42.7 shows as 42.
                val percentageProgress = item.percent.toInt()
                // Normally already true from startForegroundDownload; this covers progress
                // arriving before it ran.
                if (!cancelActionAdded) {
                    val cancelIntent = Intent(this@DownloadM3u8Service, CancelM3u8DownloadReceiver::class.java)
                    cancelIntent.action = "com.example.inkavideoplayer.ACTION_CANCEL_DOWNLOAD"
                    val cancelPendingIntent = PendingIntent.getBroadcast(
                        this@DownloadM3u8Service,
                        0,
                        cancelIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    )
                    notificationBuilder.addAction(R.drawable.ic_launcher_foreground, "Cancelar", cancelPendingIntent)
                    cancelActionAdded = true
                }
                notificationBuilder.setContentTitle("Descargando $nameDownload")
                notificationBuilder.setSmallIcon(R.drawable.ic_download)
                notificationBuilder.setColor(ContextApp.getInstance().resources.getColor(R.color.colorPrimary))
                // Determinate bar with a maximum of 100, matching the percentage.
                notificationBuilder.setProgress(100, percentageProgress, false)
                notificationBuilder.setContentText("Descarga en progreso: $percentageProgress%")
                // Keeps the repeated notify calls on id 4 from alerting again.
                notificationBuilder.setOnlyAlertOnce(true)
                notificationBuilder.setSound(null)
                notificationBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT)
                val notification = notificationBuilder.build()
                notificationManager.notify(4, notification)
            }
        }

        // Pending and pause events leave the notification unchanged.
        override fun onDownloadPending(item: VideoTask) {}
        override fun onDownloadPause(item: VideoTask) {}
        override fun onDownloadSuccess(item: VideoTask) {
            // Local broadcasts stay inside the app process; receivers of "ALARM_TRIGGERED" tell
            // success from error by the IS_CLOSE extra.
            val intentBroadCast = Intent("ALARM_TRIGGERED").apply {
                putExtra("IS_CLOSE", "SUCCESS")
            }
            LocalBroadcastManager.getInstance(this@DownloadM3u8Service).sendBroadcast(intentBroadCast)
            // Records the download, shows notification 6, then stops the service.
            showCompletionNotification(this@DownloadM3u8Service,item)
        }
        override fun onDownloadError(item: VideoTask) {
            val intentBroadCast = Intent("ALARM_TRIGGERED").apply {
                putExtra("IS_CLOSE", "ERROR")
            }
            LocalBroadcastManager.getInstance(this@DownloadM3u8Service).sendBroadcast(intentBroadCast)
            // On error nothing is recorded; the service only tears down.
            stopDownloadService()
        }
    }

}
