/*
 * Passes the stream to the listener's onInfoSelected, then closes the popup menu it was chosen
 * from.
 */
package app.live

import android.view.View
import android.widget.PopupWindow
import app.model.LiveStream

class LiveListInfoListener(
    val adapter: LiveListAdapter,
    val live: LiveStream,
    val popupWindow: PopupWindow
): View.OnClickListener {
    override fun onClick(v: View?) {
        adapter.listener.onInfoSelected(live)
        popupWindow.dismiss()
    }
}
