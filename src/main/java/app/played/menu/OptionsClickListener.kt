/*
 * Builds and shows the options popup for one played-video row when its options button is tapped.
 * Each tap inflates a fresh menu and colours its container and both entries from the dark-mode
 * preference. It wires the delete and download entries to listeners that share the same
 * PopupWindow, so either one can dismiss it after acting. The menu is measured before it is shown,
 * so it can open above the button when there is too little room below it.
 */
package app.played.menu

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.model.Video
import com.dordavex.inkacast.R
import com.dordavex.inkacast.utils.contextapp.ContextApp

class OptionsClickListener(
    private val adapter: PlayedAdapter,
    private val video: Video
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The clicked view is needed as the popup's anchor and for its screen position, so a null
        // view throws here.
        v!!
        val inflater = LayoutInflater.from(adapter.context)
        val customView = inflater.inflate(R.layout.menu_options_played, null)
        // The last argument makes the popup focusable, so it takes input while it is open.
        val contextMenu = PopupWindow(customView, ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT, true)

        val isDarkMode = ContextApp.getPrefs().isDarkMode()

        val backgroundColor = if (isDarkMode) "#202024" else "#F4F4F4"
        val textColor = if (isDarkMode) "#F4F4F4" else "#FF434251"

        val containerLayout = customView.findViewById<ConstraintLayout>(R.id.cl_container)
        containerLayout.setBackgroundResource(if (isDarkMode) R.drawable.bg_alert_dark else R.drawable.bg_alert_light)

        val downloadTextView = customView.findViewById<TextView>(R.id.tv_download)
        downloadTextView.setBackgroundColor(Color.parseColor(backgroundColor))
        downloadTextView.setTextColor(Color.parseColor(textColor))
        downloadTextView.compoundDrawableTintList = ColorStateList.valueOf(Color.parseColor(textColor))

        val deleteTextView = customView.findViewById<TextView>(R.id.tv_delete_live)
        deleteTextView.setBackgroundColor(Color.parseColor(backgroundColor))
        deleteTextView.setTextColor(Color.parseColor(textColor))
        deleteTextView.compoundDrawableTintList = ColorStateList.valueOf(Color.parseColor(textColor))

        val deleteListener = DeleteClickListener(adapter, video, contextMenu)
        customView.findViewById<TextView>(R.id.tv_delete_live).setOnClickListener(deleteListener)

        val downloadListener = DownloadClickListener(adapter, video, contextMenu)
        customView.findViewById<TextView>(R.id.tv_download).setOnClickListener(downloadListener)

        // Measuring with UNSPECIFIED specs gives the content's natural height before the popup has
        // a window, which the placement check below needs.
        customView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        val popupHeight = customView.measuredHeight

        val screenHeight = adapter.context.resources.displayMetrics.heightPixels

        val anchorY = IntArray(2).also { v.getLocationOnScreen(it) }[1]

        // Open above the anchor when the menu would not fit below it
        if (anchorY + v.height + popupHeight > screenHeight) {
            // Example: anchor at y=1800 with height 100, popup height 300 and screen height 2000
            // gives 2200 > 2000. The offset of -400 moves the popup from the anchor's bottom at
            // 1900 up to 1500, so it ends at the anchor's top.
            contextMenu.showAsDropDown(v, 0, -(v.height) - popupHeight)
        } else {
            contextMenu.showAsDropDown(v)
        }
    }
}
