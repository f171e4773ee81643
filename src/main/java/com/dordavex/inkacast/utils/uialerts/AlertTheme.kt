package com.dordavex.inkacast.utils.uialerts

import android.app.Activity
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * The app's dialogs, in the activity's (light or dark) theme.
 */
class AlertTheme(private val activity: Activity) {

    /** Two buttons: the positive one runs [onPositive]; both close the dialog. */
    fun showConfirm(title: String, description: String, positiveText: String, negativeText: String, onPositive: () -> Unit) {
        MaterialAlertDialogBuilder(activity)
            .setTitle(title)
            .setMessage(description)
            .setPositiveButton(positiveText) { dialog, _ ->
                dialog.dismiss()
                onPositive()
            }
            .setNegativeButton(negativeText) { dialog, _ -> dialog.dismiss() }
            .show()
    }

    /** One button, which closes the dialog and runs [onClick]. */
    fun showAlert(title: String, description: String, buttonText: String, onClick: () -> Unit = AlertThemeShowAlertAction) {
        MaterialAlertDialogBuilder(activity)
            .setTitle(title)
            .setMessage(description)
            .setPositiveButton(buttonText) { dialog, _ ->
                dialog.dismiss()
                onClick()
            }
            .show()
    }
}
