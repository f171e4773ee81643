package callback

import android.content.Intent
import android.provider.Settings
import android.widget.Toast

import androidx.activity.result.ActivityResultCallback

import com.dordavex.inkacast.presentation.activity_player.PlayerActivity
import com.dordavex.inkacast.utils.contextapp.ContextApp

/**
 * The answer to PlayerActivity's notification-permission prompt; activity is the PlayerActivity that
 * asked.
 */
class NotificationPermissionCallback(val activity: PlayerActivity) : ActivityResultCallback<Boolean> {

    override fun onActivityResult(isGranted: Boolean) {
        if (isGranted) {
            Toast.makeText(activity, "La descarga iniciará en breve", Toast.LENGTH_LONG).show()
            val url = activity.videoUrl
            if (url.contains("mp4")) {
                activity.startMp4Download(activity.videoUrl, activity.videoTitle)
            }
            // The mp4 branch above ignores the pending m3u8 download; only HLS or m3u8 downloads wait on it.
            if (!ContextApp.getInstance().isDownloadingM3u8) {
                if (url.contains("hls") || url.contains("m3u8")) {
                    activity.startM3u8Download(activity.videoUrl, activity.videoTitle)
                }
            } else if (url.contains("hls") || url.contains("m3u8")) {
                Toast.makeText(
                    activity, "Hay una descarga pendiente, por favor espera.", Toast.LENGTH_LONG
                ).show()
            }
        } else {
            // Permission refused: send the user to the app's notification settings
            val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.packageName)
            activity.startActivity(intent)
        }
    }
}
