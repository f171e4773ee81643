package app.downloads

import app.model.Download

/**
 * What a row of the Downloads list asks of its screen: open the download, or delete it.
 */
interface DownloadActionListener {
    fun onVideoClick(download: Download)

    fun onDeleteDownload(download: Download)
}
