/*
 * Asks the adapter's listener to delete the stream, then dismisses the popup menu that offered the
 * action.
 */
package app.live

import android.view.View
import android.widget.PopupWindow
import app.model.LiveStream

class LiveListDeleteListener(
    val adapter: LiveListAdapter,
    val live: LiveStream,
    val popupWindow: PopupWindow
): View.OnClickListener {
    override fun onClick(v: View?) {
        adapter.listener.deleteLive(live)
        popupWindow.dismiss()
    }
}
