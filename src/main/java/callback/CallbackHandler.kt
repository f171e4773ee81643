package callback

import android.content.Intent
import android.provider.Settings
import android.widget.Toast

import androidx.activity.result.ActivityResultCallback

import com.dordavex.inkacast.presentation.activity_player.PlayerActivity
import com.dordavex.inkacast.utils.contextapp.ContextApp

/**
 * The answer to PlayerActivity's notification-permission prompt; target is the PlayerActivity that
 * asked, so another target throws ClassCastException.
 */
class CallbackHandler(val target: Any) : ActivityResultCallback<Boolean> {

    override fun onActivityResult(p0: Boolean) {
        target as PlayerActivity
        if (p0) {
            Toast.makeText(target, "La descarga iniciará en breve", Toast.LENGTH_LONG).show()
            val url = target.videoUrl
            if (url.contains("mp4")) {
                target.startMp4Download(target.videoUrl, target.videoTitle)
            }
            // The mp4 branch above ignores the pending m3u8 download; only HLS or m3u8 downloads wait on it.
            if (!ContextApp.getInstance().isDownloadingM3u8) {
                if (url.contains("hls") || url.contains("m3u8")) {
                    target.startM3u8Download(target.videoUrl, target.videoTitle)
                }
            } else if (url.contains("hls") || url.contains("m3u8")) {
                Toast.makeText(
                    target, "Hay una descarga pendiente, por favor espera.", Toast.LENGTH_LONG
                ).show()
            }
        } else {
            // Permission refused: send the user to the app's notification settings
            val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, target.packageName)
            target.startActivity(intent)
        }
    }
}
