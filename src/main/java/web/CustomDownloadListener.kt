package web

import android.content.Intent
import android.webkit.DownloadListener
import android.webkit.URLUtil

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
        val context = webViewClient.activity
        val name = URLUtil.guessFileName(url, contentDisposition, mimetype)
        val intent = if (url.contains("m3u8") || mimetype?.contains("mpegurl", true) == true) {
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

    companion object {
        // The services by name, as the manifest declares them.
        const val DOWNLOAD_MP4_SERVICE = "com.dordavex.inkacast.presentation.services.DownloadMp4Service.DownloadMp4Service"
        const val DOWNLOAD_M3U8_SERVICE = "com.dordavex.inkacast.presentation.services.DownloadM3u8Service.DownloadM3u8Service"
        // The same notification image the Extract screen's downloads use.
        private const val IMAGE_URL = "https://app-assets.example/_next/image?url=%2Fimg%2Ficono_app.webp&w=256&q=75"
    }
}
