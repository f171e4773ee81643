/*
 * Dismisses the dialog and then clears MainActivity.alertDialog, so the activity keeps no
 * reference to a closed dialog.
 */
package com.dordavex.inkacast.presentation

import android.app.AlertDialog
import android.view.View

class DialogDismissClickListener(
    private val dialog: AlertDialog,
    private val activity: MainActivity
) : View.OnClickListener {

    override fun onClick(v: View?) {
        dialog.dismiss()
        activity.alertDialog = null
    }

}
