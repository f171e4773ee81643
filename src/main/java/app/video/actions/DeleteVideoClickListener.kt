package app.video.actions

import android.view.View
import app.downloads.DownloadListAdapter
import app.model.Download

/**
 * The delete button of a Downloads row (kind 1): hands the row's download to the screen, which asks for
 * confirmation.
 */
class DeleteVideoClickListener(
    private val adapter: DownloadListAdapter,
    private val kind: Int,
    private val download: Download,
) : View.OnClickListener {
    override fun onClick(view: View) {
        if (kind == 1) adapter.listener.onDeleteDownload(download)
    }
}
