package app.download

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.Message

import callbacks.ProgressCallback
import com.downloader.Progress
import com.dordavex.inkacast.R
import com.dordavex.inkacast.presentation.services.DownloadMp4Service.CancelMp4DownloadReceiver
import com.dordavex.inkacast.presentation.services.DownloadMp4Service.DownloadMp4Service

import d0.o_2

/**
 * Bound to the main looper, so notification updates run on the main thread whatever thread posts
 * the message.
 */
class DownloadHandler(service: ProgressCallback?) : Handler(Looper.getMainLooper()) {
    val service: ProgressCallback?

    init {
        this.service = service
    }

    override fun handleMessage(msg: Message) {
        // Only progress updates (what == 1) are handled here
        if(msg.what != 1) {
            super.handleMessage(msg)
            return
        }
        val service = this.service
        // With no callback the progress message is dropped silently.
        if(service != null) {
            // msg.obj must be a Progress and owner a DownloadMp4Service, or the cast throws.
            val progress: Progress = msg.obj as Progress
            val mp4Service: DownloadMp4Service = service.owner as DownloadMp4Service
            // Whole percent, truncated: 512 of 2048 bytes gives 25. totalBytes must be above zero
            // or the long division throws.
            val actualProgress = (progress.currentBytes * 100 / progress.totalBytes).toInt()
            val currentTime: Long = System.currentTimeMillis()
            // Refresh the notification at most once per second
            if(currentTime - mp4Service.lastUpdateTime > 1000L) {
                mp4Service.lastUpdateTime = System.currentTimeMillis()
                // downloadActive guards the cancel action so it is added once, not again on every
                // refresh.
                if (!mp4Service.downloadActive) {
                    val cancelDownloadIntent =
                        Intent(mp4Service, CancelMp4DownloadReceiver::class.java)
                    cancelDownloadIntent.setAction("com.example.inkavideoplayer.ACTION_CANCEL_DOWNLOAD_1")
                    // FLAG_IMMUTABLE is required from Android 12 on. FLAG_UPDATE_CURRENT reuses
                    // the existing intent for this request code and refreshes its extras.
                    val cancelPendingIntent: PendingIntent = PendingIntent.getBroadcast(
                        mp4Service,
                        0,
                        cancelDownloadIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    )
                    mp4Service.notificationBuilder
                        .a(R.drawable.ic_launcher_foreground, "Cancelar", cancelPendingIntent)
                    mp4Service.downloadActive = true
                }
                val builder: o_2 = mp4Service.notificationBuilder
                builder.e("Descargando " + mp4Service.nameDownload)
                builder.v.icon = R.drawable.ic_download
                builder.l = 100
                builder.m = actualProgress
                builder.n = false
                builder.f(8, true)
                builder.g()
                builder.d("Descarga en progreso: $actualProgress %")
                val notification: Notification = builder.b()
                val manager: NotificationManager = mp4Service.notificationManager
                // Reusing the same id replaces the previous notification instead of stacking new
                // ones.
                manager.notify(3, notification)
            }
        }
    }
}
