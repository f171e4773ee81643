package com.dordavex.inkacast.presentation

import android.view.View
import android.widget.PopupWindow
import app.live.LiveListAdapter
import app.model.LiveStream

/**
 * The saved-lists popup's Edit entry (clickType 1): target is the LiveListAdapter, payload the
 * LiveStream and extra the PopupWindow. It opens the edit dialog, then closes the popup.
 */
class ShowEditDialogClickListener(
    private val clickType: Int,
    private val target: Any,
    private val payload: Any,
    private val extra: Any,
) : View.OnClickListener {

    override fun onClick(p0: View?) {
        when (clickType) {
            else -> {
                target as LiveListAdapter
                payload as LiveStream
                extra as PopupWindow
                target.listener.showEditDialog(payload)
                extra.dismiss()
            }
        }
    }
}
