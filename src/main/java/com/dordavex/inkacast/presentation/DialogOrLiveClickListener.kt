package com.dordavex.inkacast.presentation

import android.app.AlertDialog
import android.view.View
import android.widget.PopupWindow
import callback.PositiveClickListener
import app.live.PlayedVideoAdapter
import app.model.LiveStream

/**
 * When clickType is 0, it needs AlertDialog, MainActivity and PositiveClickListener. Any other
 * value needs PlayedVideoAdapter, LiveStream and PopupWindow. A wrong type throws
 * ClassCastException on click.
 */
class DialogOrLiveClickListener(
    private val clickType: Int,
    private val target: Any,
    private val payload: Any,
    private val extra: Any,
) : View.OnClickListener {

    override fun onClick(p0: View?) {
        when (clickType) {
            0 -> {
                target as AlertDialog
                payload as MainActivity
                extra as PositiveClickListener
                target.dismiss()
                // Clearing happens before the callback so that a new dialog set by it survives.
                payload.alertDialog = null
                extra.onPositiveClick()
            }
            else -> {
                target as PlayedVideoAdapter
                payload as LiveStream
                extra as PopupWindow
                target.listener.onLiveClick(payload)
                extra.dismiss()
            }
        }
    }
}
