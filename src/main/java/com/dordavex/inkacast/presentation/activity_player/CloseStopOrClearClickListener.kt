package com.dordavex.inkacast.presentation.activity_player

import android.view.View
import app.cast.control.ControlFragment
import com.dordavex.inkacast.presentation.main.MainActivity
import com.dordavex.inkacast.presentation.fragment_history.HistoryFragment

/**
 * kind 0 expects a StreamActivity, 1 a ControlFragment, anything else a HistoryFragment.
 */
class CloseStopOrClearClickListener(
    private val kind: Int,
    private val target: Any,
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (kind) {
            0 -> (target as StreamActivity).finish()
            1 -> {
                val fragment = target as ControlFragment
                val handler = fragment.mainHandler
                if (handler != null) {
                    // progressTicker must be non-null whenever mainHandler is, or the !! throws.
                    handler.removeCallbacks(fragment.progressTicker!!)
                }
                val remoteClient = fragment.mCastContext.sessionManager.currentCastSession?.remoteMediaClient
                // The stop path runs only with a client that has a media session and media info.
                // Otherwise only the callbacks are removed.
                if (remoteClient != null && remoteClient.hasMediaSession() && remoteClient.mediaInfo != null) {
                    remoteClient.stop()
                    MainActivity.isCastStopped = true
                    fragment.mActivity.hideRemoteControl()
                    fragment.removeFragment()
                }
            }
            else -> (target as HistoryFragment).binding.edtSearchText.text?.clear()
        }
    }
}
