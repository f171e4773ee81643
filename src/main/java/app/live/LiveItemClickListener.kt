/*
 * Forwards a tap on a live row to the adapter's listener as playItem with the bound item.
 */
package app.live

import android.view.View
import channels.LiveItem

class LiveItemClickListener(val adapter: LiveAdapter, val live: LiveItem):
    View.OnClickListener {
    override fun onClick(v: View?) {
        adapter.listener.playItem(live)
    }
}
