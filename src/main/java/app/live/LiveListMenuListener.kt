/*
 * Opens a popup of edit, delete and info actions under the tapped options button. Each tap
 * inflates a fresh menu_options_live view and PopupWindow and colors them from the stored dark
 * mode preference. It also hands each action's listener the same popupWindow so that the chosen
 * action can close it. The inflater uses the adapter's context, which the adapter sets when it
 * creates a row.
 */
package app.live

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.model.LiveStream
import com.dordavex.inkacast.R
import com.dordavex.inkacast.presentation.ShowEditDialogClickListener
import com.dordavex.inkacast.utils.contextapp.ContextApp

class LiveListMenuListener(val adapter: LiveListAdapter, val live: LiveStream): View.OnClickListener {
    override fun onClick(v: View?) {

        val inflater = LayoutInflater.from(adapter.context)
        val view = inflater.inflate(R.layout.menu_options_live, null)
        // The final true makes the popup focusable, so it receives key events such as Back.
        val popupWindow = PopupWindow(
            view,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true)

        // The theme comes from the stored preference rather than the adapter's darkMode flag, so
        // the menu's colors can differ from the row's if the two disagree.
        val darkMode = ContextApp.getPrefs().isDarkMode()

        var bgColor = ""
        var iconColor = ""

        if (darkMode) {
            bgColor = "#202024"
            iconColor = "#F4F4F4"
        } else {
            bgColor = "#F4F4F4"
            iconColor = "#FF434251"
        }

        val container = view.findViewById<ConstraintLayout>(R.id.cl_container)
        val tvEditLive = view.findViewById<TextView>(R.id.tv_edit_live)
        val tvDeleteLive = view.findViewById<TextView>(R.id.tv_delete_live)
        val tvInfoLive = view.findViewById<TextView>(R.id.tv_info_live)

        if (darkMode) container.setBackgroundResource(R.drawable.bg_alert_dark)
        else container.setBackgroundResource(R.drawable.bg_alert_light)

        tvEditLive.setBackgroundColor(Color.parseColor(bgColor))
        tvEditLive.setTextColor(Color.parseColor(iconColor))
        tvEditLive.compoundDrawableTintList = ColorStateList.valueOf(Color.parseColor(iconColor))

        tvDeleteLive.setBackgroundColor(Color.parseColor(bgColor))
        tvDeleteLive.setTextColor(Color.parseColor(iconColor))
        tvDeleteLive.compoundDrawableTintList = ColorStateList.valueOf(Color.parseColor(iconColor))

        tvInfoLive.setBackgroundColor(Color.parseColor(bgColor))
        tvInfoLive.setTextColor(Color.parseColor(iconColor))
        tvInfoLive.compoundDrawableTintList = ColorStateList.valueOf(Color.parseColor(iconColor))

        tvEditLive.setOnClickListener(ShowEditDialogClickListener(1, adapter, live, popupWindow))
        tvDeleteLive.setOnClickListener(LiveListDeleteListener(adapter, live, popupWindow))
        tvInfoLive.setOnClickListener(LiveListInfoListener(adapter, live, popupWindow))

        // Anchors the popup below v, the options button that was tapped.
        popupWindow.showAsDropDown(v)
    }
}
