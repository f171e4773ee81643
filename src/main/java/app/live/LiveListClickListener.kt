/*
 * Reports a tap on a live list row to the adapter's listener as onLiveSelected.
 */
package app.live

import android.view.View
import app.model.LiveStream

class LiveListClickListener(val adapter: LiveListAdapter, val live: LiveStream): View.OnClickListener {
    override fun onClick(v: View?) {
        adapter.listener.onLiveSelected(live)
    }
}
