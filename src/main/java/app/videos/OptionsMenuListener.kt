/*
 * Opens a themed popup with play, cast and info actions for one local video, anchored to the
 * tapped view. Colors come from the dark-mode preference at the moment of the click. Each action's
 * listener calls the adapter's listener and then dismisses the popup. The popup is measured before
 * it is shown, so it can open above the anchor when it would run past the bottom of the screen.
 */
package app.videos

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dordavex.inkacast.R
import com.dordavex.inkacast.utils.contextapp.ContextApp
import app.video.VideoLocal

class OptionsMenuListener(val owner: LocalVideoAdapter, val video: VideoLocal) : View.OnClickListener {
    override fun onClick(view: View?) {

        val inflater = LayoutInflater.from(owner.mContext)
        val popupView = inflater.inflate(R.layout.menu_options_files, null)
        // A new popup is built on every click, and the true flag makes it focusable.
        val popup = PopupWindow(
            popupView,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        )

        // Read on each click, so a theme change applies to the next popup without rebuilding the
        // adapter.
        val darkMode = ContextApp.getPrefs().isDarkMode()

        val backgroundColor = if (darkMode) "#202024" else "#F4F4F4"
        val textColor = if (darkMode) "#F4F4F4" else "#FF434251"
        val container = popupView.findViewById<ConstraintLayout>(R.id.cl_container)
        container.setBackgroundResource(if (darkMode) R.drawable.bg_alert_dark else R.drawable.bg_alert_light)
        val play = popupView.findViewById<TextView>(R.id.tv_play)
        play.setBackgroundColor(Color.parseColor(backgroundColor))
        play.setTextColor(Color.parseColor(textColor))
        play.setCompoundDrawableTintList(ColorStateList.valueOf(Color.parseColor(textColor)))
        val cast = popupView.findViewById<TextView>(R.id.tv_cast)
        cast.setBackgroundColor(Color.parseColor(backgroundColor))
        cast.setTextColor(Color.parseColor(textColor))
        cast.setCompoundDrawableTintList(ColorStateList.valueOf(Color.parseColor(textColor)))
        val info = popupView.findViewById<TextView>(R.id.tv_info_live)
        info.setBackgroundColor(Color.parseColor(backgroundColor))
        info.setTextColor(Color.parseColor(textColor))
        info.setCompoundDrawableTintList(ColorStateList.valueOf(Color.parseColor(textColor)))

        popupView.findViewById<TextView>(R.id.tv_play).setOnClickListener(PlayClickListener(owner, video, popup))
        popupView.findViewById<TextView>(R.id.tv_cast).setOnClickListener(CastClickListener(owner, video, popup))
        popupView.findViewById<TextView>(R.id.tv_info_live).setOnClickListener(InfoClickListener(owner, video, popup))

        // UNSPECIFIED specs let the view report its natural size; measuredHeight stays zero until
        // a measure pass runs.
        popupView.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        val popupHeight = popupView.measuredHeight

        val screenHeight = owner.mContext.resources.displayMetrics.heightPixels
        val location = IntArray(2)
        view!!.getLocationOnScreen(location)
        val anchorY = location[1]

        // Example: with the anchor top at 1800, view height 100, popup height 300 and screen
        // height 2000, the sum is 2200, which is more than 2000. The y offset of -400 then lifts
        // the popup so that its bottom meets the anchor's top edge.
        if (anchorY + view.height + popupHeight > screenHeight) {
            popup.showAsDropDown(view, 0, -(view.height) - popupHeight)
        } else {
            popup.showAsDropDown(view)
        }
    }
}
