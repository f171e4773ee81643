package app.dialog

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.callback.PositiveClickListener
import com.dordavex.inkacast.R
import com.dordavex.inkacast.presentation.DialogNegativeClickListener

/**
 * The app's confirm dialog: a title, a description, a negative button that only closes it and a
 * positive button that runs the action and closes it. setup() builds it, show() shows it.
 */
class ConfirmDialog(val activity: Activity) {

    lateinit var alertDialog: AlertDialog

    fun setup(
        title: String,
        description: String,
        negativeText: String,
        positiveText: String,
        isDarkMode: Boolean,
        onPositive: PositiveClickListener
    ) {
        val view = activity.layoutInflater.inflate(R.layout.dialog_confirm, null)
        val bgColor = Color.parseColor(if (isDarkMode) "#202024" else "#F4F4F4")
        val textColor = Color.parseColor(if (isDarkMode) "#F4F4F4" else "#FF434251")
        view.setBackgroundColor(bgColor)
        view.requireViewById<TextView>(R.id.tv_title).apply { text = title; setTextColor(textColor) }
        view.requireViewById<TextView>(R.id.tv_description).apply { text = description; setTextColor(textColor) }
        val btnNegative = view.requireViewById<TextView>(R.id.btn_negative)
        val btnPositive = view.requireViewById<TextView>(R.id.btn_positive)
        btnNegative.text = negativeText
        btnPositive.text = positiveText

        alertDialog = AlertDialog.Builder(activity).setView(view).create()
        alertDialog.window?.setBackgroundDrawable(ColorDrawable(bgColor))
        btnNegative.setOnClickListener(DialogNegativeClickListener(1, this))
        btnPositive.setOnClickListener(View.OnClickListener {
            onPositive.onPositiveClick()
            if (!activity.isFinishing) alertDialog.dismiss()
        })
    }

    fun show() {
        alertDialog.show()
    }
}
