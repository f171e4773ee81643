/*
 * Clears the activity's alertDialog reference whenever the dialog is dismissed.
 */
package com.dordavex.inkacast.presentation

import android.content.DialogInterface

class ClearDialogOnDismissListener(
    private val activity: MainActivity
) : DialogInterface.OnDismissListener {
    override fun onDismiss(p0: DialogInterface?) {
        activity.alertDialog = null
    }
}
