package callback

import android.content.ClipData
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.Toast

import androidx.activity.result.ActivityResultCallback
import androidx.core.view.ContentInfoCompat
import androidx.core.view.ViewCompat

import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.mediacodec.MediaCodecInfo
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil
import com.google.android.exoplayer2.v_2
import com.dordavex.inkacast.presentation.activity_player.PlayerActivity
import com.dordavex.inkacast.utils.contextapp.ContextApp

import w6.m_2

/**
 * One adapter for several callback interfaces; each override casts target to the type it needs, so
 * a mismatched target throws ClassCastException.
 */
class CallbackHandler(val target: Any) : CommitContentListener,
    m_2.a_2<Any?>, MediaCodecUtil.ScoreProvider<Any?>, ActivityResultCallback<Any?> {

    override fun onActivityResult(p0: Any?) {
        target as PlayerActivity
        // Throws if the result is null or not a Boolean.
        p0 as Boolean
        if (p0) {
            Toast.makeText(target, "La descarga iniciará en breve", Toast.LENGTH_LONG).show()
            val url = target.urlVideo
            if (url.contains("mp4")) {
                target.startMp4Download(target.urlVideo, target.titleVideo)
            }
            // The mp4 branch above ignores downloadPending; only HLS or m3u8 downloads wait on it.
            if (!ContextApp.instance.downloadPending) {
                if (url.contains("hls") || url.contains("m3u8")) {
                    target.startM3u8Download(target.urlVideo, target.titleVideo)
                }
            } else {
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

    @Suppress("UNCHECKED_CAST")
    override fun b(p0: Any?) {
        (p0 as v_2.c_2).x(target as List<Nothing>)
    }

    override fun getScore(p0: Any?): Int {
        target as Format
        p0 as MediaCodecInfo

        // 1 means supported, 0 unsupported, -1 means the decoder query failed.
        var score = -1
        try {
            score = if (p0.isFormatSupported(target)) 1 else 0
        } catch (e: MediaCodecUtil.DecoderQueryException) {
            // a failed decoder query keeps the score at -1
        }

        return score
    }

    override fun insertContent(p0: InputContent, p1: Int, p2: Bundle?): Boolean {
        target as View
        val isBuildGreaterThan25 = Build.VERSION.SDK_INT >= 25
        // flag bit 1 asks for a read permission on the content URI
        val isFlagber1 = (p1 and 1) != 0
        // Stays the caller's bundle unless the content-info extra has to be added.
        var opts: Bundle? = p2
        if (isBuildGreaterThan25 && isFlagber1) {
            try {
                p0.impl.requestPermission()
            } catch (e: Exception) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e)
                return false
            }
            val inputContentInfo = p0.impl.getInputContentInfo() as Parcelable
            // Copies p2 so the extra is never written into the caller's bundle.
            opts = if (p2 == null) Bundle() else Bundle(p2)
            opts.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", inputContentInfo)
        }
        val contentInfoCompat =
            ClipData(p0.impl.description, ClipData.Item(p0.impl.getContentUri())).let {
            (if (Build.VERSION.SDK_INT >= 31) {
                // Source 2 marks the content as coming from an input method.
                ContentInfoCompat.BuilderCompat31Impl(it, 2)
            }
            else {
                ContentInfoCompat.BuilderCompatImpl(it, 2)
            }).apply {
                setLinkUri(p0.impl.getLinkUri())
                setExtras(opts)
            }.build()
        }
        // performReceiveContent returns whatever was not handled; null means the view consumed
        // everything.
        return ViewCompat.performReceiveContent(target, contentInfoCompat) == null
    }
}
