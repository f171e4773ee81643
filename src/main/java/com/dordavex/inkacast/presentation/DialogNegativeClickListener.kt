/*
 * Negative-button handler: any type casts owner to ConfirmDialog and dismisses that dialog's
 * alertDialog.
 */
package com.dordavex.inkacast.presentation

import android.view.View
import app.dialog.ConfirmDialog

/**
 * The confirm dialog's negative button (ConfirmDialog builds it with type 1).
 */
class DialogNegativeClickListener(
    private val type: Int,
    private val owner: Any
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when(type) {
            else -> {
                val dialog = owner as ConfirmDialog
                // Dismissal is skipped while the activity is finishing; an owner that isn't a
                // ConfirmDialog throws at the cast.
                if (!dialog.activity.isFinishing) {
                    dialog.alertDialog.dismiss()
                }

            }
        }
    }

}
