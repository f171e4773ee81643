/*
 * Forwards a tap on the popup's delete entry to the adapter's listener for this video, then closes
 * the popup.
 */
package app.played.menu

import android.view.View
import android.widget.PopupWindow
import app.model.Video

class DeleteClickListener(
    private val adapter: PlayedAdapter,
    private val video: Video,
    private val contextMenu: PopupWindow
) : View.OnClickListener {
    override fun onClick(v: View?) {
        adapter.listener.onDeleteVideo(video)
        contextMenu.dismiss()
    }
}
