/*
 * Closes the dialog and drops the activity's reference to it, then runs the onStartZero callback
 * last, so the callback sees alertDialog already null.
 */
package com.dordavex.inkacast.presentation

import android.app.AlertDialog
import android.view.View
import callback.PositiveClickListener

class StartZeroDialogClickListener(
    private val dialog: AlertDialog,
    private val activity: MainActivity,
    private val onStartZero: PositiveClickListener
) : View.OnClickListener {

    override fun onClick(p0: View?) {
        dialog.dismiss()
        activity.alertDialog = null
        onStartZero.onPositiveClick()
    }
}
