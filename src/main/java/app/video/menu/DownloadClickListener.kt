/*
 * Forwards a tap on the download menu entry to the owning adapter's listener as onDownload, then
 * dismisses the popup.
 */
package app.video.menu

import android.view.View
import android.widget.PopupWindow
import app.model.Video

class DownloadClickListener(
    val owner: VideoListAdapter,
    val video: Video,
    val popupWindow: PopupWindow,
) : View.OnClickListener {
    override fun onClick(v: View) {
        owner.listener.onDownload(video)
        popupWindow.dismiss()
    }
}
