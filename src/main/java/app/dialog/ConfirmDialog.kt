package app.dialog

import android.app.Activity
import android.app.AlertDialog
import app.callback.PositiveClickListener

/**
 * The app's one confirm dialog: [setup] gives it its texts, theme and positive action, [show] opens
 * it; either button closes it, and the positive one runs the action first.
 */
class ConfirmDialog(val activity: Activity) {
    lateinit var alertDialog: AlertDialog

    fun setup(
        mTitle: String,
        mDescription: String,
        mNegativeButton: String,
        mPositiveButton: String,
        isDarkTheme: Boolean,
        onPositive: PositiveClickListener,
    ) {
        val theme = if (isDarkTheme) android.R.style.Theme_DeviceDefault_Dialog_Alert
        else android.R.style.Theme_DeviceDefault_Light_Dialog_Alert
        alertDialog = AlertDialog.Builder(activity, theme)
            .setTitle(mTitle)
            .setMessage(mDescription)
            .setNegativeButton(mNegativeButton, null)
            .setPositiveButton(mPositiveButton) { _, _ -> onPositive.onPositiveClick() }
            .create()
    }

    fun show() {
        if (!activity.isFinishing) alertDialog.show()
    }

    fun dismiss() {
        if (::alertDialog.isInitialized) alertDialog.dismiss()
    }
}
