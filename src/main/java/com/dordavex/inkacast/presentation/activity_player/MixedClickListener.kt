package com.dordavex.inkacast.presentation.activity_player

import android.view.View
import app.cast.control.ControlFragment
import com.dordavex.inkacast.presentation.MainActivity
import com.dordavex.inkacast.presentation.fragment_history.HistoryFragment

/**
 * kind 0 expects a StreamActivity, 1 a ControlFragment, anything else a HistoryFragment.
 */
class MixedClickListener(
    private val kind: Int,
    private val target: Any,
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (kind) {
            0 -> (target as StreamActivity).finish()
            1 -> {
                val fragment = target as ControlFragment
                val handler = fragment.handler
                if (handler != null) {
                    // updateRunnable must be non-null whenever handler is, or the !! throws.
                    handler.removeCallbacks(fragment.updateRunnable!!)
                }
                val remoteClient = fragment.mCastContext.a().c()?.j()
                // The stop path runs only with a client whose g() is true and c() is non-null.
                // Otherwise only the callbacks are removed.
                if (remoteClient != null && remoteClient.g() && remoteClient.c() != null) {
                    remoteClient.r()
                    MainActivity.isCastStopped = true
                    fragment.mActivity.onCastStopped()
                    fragment.closeControls()
                }
            }
            else -> (target as HistoryFragment).binding.searchInput.text?.clear()
        }
    }
}
