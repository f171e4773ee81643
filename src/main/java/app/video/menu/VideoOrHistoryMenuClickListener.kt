/*
 * Handles a tap on a list row: with kind 0 the row's Video goes straight to the VideoListAdapter
 * listener's onItemClick, and any other kind builds the history popup with favourite, share and
 * delete entries for a Website. The popup is themed from the dark mode preference, and each entry
 * gets a listener that holds the popup so it can close it. The menu is measured before it is shown
 * so that it can open upward near the bottom of the screen.
 */
package app.video.menu

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.history.FavoriteClickListener
import app.history.HistoryAdapter
import app.model.Video
import app.model.Website
import com.dordavex.inkacast.R
import com.dordavex.inkacast.utils.contextapp.ContextApp

class VideoOrHistoryMenuClickListener(
    val adapter: RecyclerView.Adapter<*>,
    val target: Any,
    val kind: Int,
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                val videoAdapter = adapter as VideoListAdapter
                val video = target as Video
                videoAdapter.listener.onItemClick(video)
            }
            else -> {
                val historyAdapter = adapter as HistoryAdapter
                val website = target as Website
                val context = historyAdapter.context
                val inflater = LayoutInflater.from(context)
                // No parent is passed, so the layout is inflated without root layout params and
                // sized by the popup's WRAP_CONTENT.
                val menuView = inflater.inflate(R.layout.menu_options_history, null)
                val popup = PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)

                val isDark = ContextApp.getPrefs().isDarkMode()
                val bgColor = if (isDark) "#202024" else "#F4F4F4"
                val textColor = if (isDark) "#F4F4F4" else "#FF434251"

                val container = menuView.findViewById<ConstraintLayout>(R.id.cl_container)
                container.setBackgroundResource(if (isDark) R.drawable.bg_alert_dark else R.drawable.bg_alert_light)

                val favorite = menuView.findViewById<TextView>(R.id.tv_favorite)
                favorite.setBackgroundColor(Color.parseColor(bgColor))
                favorite.setTextColor(Color.parseColor(textColor))
                favorite.setCompoundDrawableTintList(ColorStateList.valueOf(Color.parseColor(textColor)))

                val share = menuView.findViewById<TextView>(R.id.tv_share)
                share.setBackgroundColor(Color.parseColor(bgColor))
                share.setTextColor(Color.parseColor(textColor))
                share.setCompoundDrawableTintList(ColorStateList.valueOf(Color.parseColor(textColor)))

                val delete = menuView.findViewById<TextView>(R.id.tv_delete_live)
                delete.setBackgroundColor(Color.parseColor(bgColor))
                delete.setTextColor(Color.parseColor(textColor))
                delete.setCompoundDrawableTintList(ColorStateList.valueOf(Color.parseColor(textColor)))

                menuView.findViewById<TextView>(R.id.tv_favorite).setOnClickListener(FavoriteClickListener(historyAdapter, website, popup))
                // Kind 1 routes share and delete to the Website branches of the shared listeners,
                // which call onShare and onItemRemoved on the history listener.
                menuView.findViewById<TextView>(R.id.tv_share).setOnClickListener(PlayOrShareClickListener(historyAdapter, website, popup, 1))
                menuView.findViewById<TextView>(R.id.tv_delete_live).setOnClickListener(CastOrRemoveClickListener(historyAdapter, website, popup, 1))

                // Measuring with UNSPECIFIED specs gives the menu's natural height before it is
                // attached, and the placement check below needs that height.
                menuView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
                val contentHeight = menuView.measuredHeight

                val screenHeight = historyAdapter.context.resources.displayMetrics.heightPixels
                val location = IntArray(2)
                // Index 1 of the result is the anchor's top edge in screen pixels.
                v.getLocationOnScreen(location)
                val anchorTopY = location[1]

                // Open the menu above the anchor when it would not fit below it
                if (anchorTopY + v.height + contentHeight > screenHeight) {
                    // The y offset is measured from the anchor's bottom edge, so shifting by the
                    // anchor height plus the menu height puts the menu's bottom at the anchor's
                    // top. For example, with anchor top 1700, anchor height 100, menu height 400
                    // and screen height 1920, the sum is 2200, which is over 1920, so the offset
                    // is -500 and the menu spans 1300 to 1700.
                    popup.showAsDropDown(v, 0, -(v.height + contentHeight))
                } else {
                    popup.showAsDropDown(v)
                }
            }
        }
    }
}
