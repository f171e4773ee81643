package web

import android.content.Context
import android.content.Intent
import android.webkit.DownloadListener
import android.webkit.URLUtil
import android.widget.Toast
import com.dordavex.inkacast.utils.contextapp.ContextApp

/**
 * A file the page offers for download goes to the download service for its kind: HLS playlists to
 * DownloadM3u8Service, everything else to DownloadMp4Service, with the extras each service reads.
 */
class CustomDownloadListener(private val webViewClient: WebViewClientCustom) : DownloadListener {

    override fun onDownloadStart(
        url: String,
        userAgent: String?,
        contentDisposition: String?,
        mimetype: String?,
        contentLength: Long
    ) {
        val name = URLUtil.guessFileName(url, contentDisposition, mimetype)
        val isHls = url.contains("m3u8") || mimetype?.contains("mpegurl", true) == true
        // DownloadMp4Service adds ".mp4" to the name itself; the HLS service keeps the name as given.
        startDownload(webViewClient.activity, url, if (isHls) name else name.substringBeforeLast('.'), isHls)
    }

    companion object {
        // The services by name, as the manifest declares them.
        const val DOWNLOAD_MP4_SERVICE = "com.dordavex.inkacast.presentation.services.DownloadMp4Service.DownloadMp4Service"
        const val DOWNLOAD_M3U8_SERVICE = "com.dordavex.inkacast.presentation.services.DownloadM3u8Service.DownloadM3u8Service"
        // The same notification image the Extract screen's downloads use.
        private const val IMAGE_URL = "https://app-assets.example/_next/image?url=%2Fimg%2Ficono_app.webp&w=256&q=75"

        /** Starts the service for the kind, unless a download of that kind is running: then it says to wait. */
        fun startDownload(context: Context, url: String, name: String, isHls: Boolean) {
            val app = ContextApp.getInstance()
            if (if (isHls) app.isDownloadingM3u8 else app.isDownloadingMp4) {
                Toast.makeText(context, "Hay una descarga pendiente, por favor espera.", Toast.LENGTH_LONG).show()
                return
            }
            val intent = if (isHls) {
                Intent().setClassName(context, DOWNLOAD_M3U8_SERVICE).apply {
                    action = "ACTION_SERVICE_START_M3U8"
                    putExtra("url_m3u8", url)
                    putExtra("name_m3u8", name)
                    putExtra("image_m3u8", IMAGE_URL)
                }
            } else {
                Intent().setClassName(context, DOWNLOAD_MP4_SERVICE).apply {
                    action = "ACTION_SERVICE_START_MP4"
                    putExtra("url_mp4", url)
                    putExtra("name_mp4", name)
                    putExtra("image_mp4", IMAGE_URL)
                }
            }
            context.startService(intent)
        }
    }
}
