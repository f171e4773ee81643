/*
 * Turns download progress into a notification for the mp4 service. It reads and writes the
 * service's lastUpdateTime, cancelActionAdded and notificationBuilder, so state carries across
 * callbacks. Progress can arrive more often than it is shown. The one builder is reused and posted
 * under id 3 each time, replacing the previous notification.
 */
package app.download

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import androidx.core.app.NotificationCompat

import com.downloader.OnProgressListener
import com.downloader.Progress
import com.dordavex.inkacast.R
import com.dordavex.inkacast.presentation.services.DownloadMp4Service.CancelMp4DownloadReceiver
import com.dordavex.inkacast.presentation.services.DownloadMp4Service.DownloadMp4Service

/**
 * The mp4 request's progress listener; PRDownloader calls it on the main thread.
 */
class DownloadProgressListener(private val mp4Service: DownloadMp4Service) : OnProgressListener {

    override fun onProgress(progress: Progress) {
        // Whole percent, truncated: 512 of 2048 bytes gives 25. An unknown size (-1) or 0
        // shows 0 and an indeterminate bar.
        val sizeKnown = progress.totalBytes > 0
        val actualProgress = if (sizeKnown) (progress.currentBytes * 100 / progress.totalBytes).toInt() else 0
        val currentTime: Long = System.currentTimeMillis()
        // Refresh the notification at most once per second
        if(currentTime - mp4Service.lastUpdateTime > 1000L) {
            mp4Service.lastUpdateTime = System.currentTimeMillis()
            // cancelActionAdded guards the cancel action so it is added once, not again on every
            // refresh.
            if (!mp4Service.cancelActionAdded) {
                val cancelDownloadIntent =
                    Intent(mp4Service, CancelMp4DownloadReceiver::class.java)
                cancelDownloadIntent.setAction("com.example.inkavideoplayer.ACTION_CANCEL_DOWNLOAD_1")
                // FLAG_IMMUTABLE supplies the mutability flag that Android 12 and later require.
                // Request code 0 with FLAG_UPDATE_CURRENT updates any matching existing
                // PendingIntent rather than creating a second one.
                val cancelPendingIntent: PendingIntent = PendingIntent.getBroadcast(
                    mp4Service,
                    0,
                    cancelDownloadIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
                mp4Service.notificationBuilder
                    .addAction(R.drawable.ic_launcher_foreground, "Cancelar", cancelPendingIntent)
                mp4Service.cancelActionAdded = true
            }
            val builder: NotificationCompat.Builder = mp4Service.notificationBuilder
            builder.setContentTitle("Descargando " + mp4Service.nameDownload)
            builder.setSmallIcon(R.drawable.ic_download)
            // The maximum of 100 matches the percent scale; the bar is indeterminate when the size
            // is unknown.
            builder.setProgress(100, actualProgress, !sizeKnown)
            // With setOnlyAlertOnce and no sound, repeated posts under the same id refresh
            // silently.
            builder.setOnlyAlertOnce(true)
            builder.setSound(null)
            builder.setContentText("Descarga en progreso: $actualProgress %")
            val notification: Notification = builder.build()
            val manager: NotificationManager = mp4Service.notificationManager
            // Id 3 replaces the earlier notification instead of adding another.
            manager.notify(3, notification)
        }
    }
}
