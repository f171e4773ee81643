package app.video.menu

import android.view.View
import android.widget.PopupWindow
import androidx.recyclerview.widget.RecyclerView
import app.history.HistoryAdapter
import app.model.Video
import app.model.Website

/**
 * kind 0 casts to VideoListAdapter and Video and calls onCast; any other value casts to
 * HistoryAdapter and Website and calls onItemRemoved. A mismatched pair throws ClassCastException.
 */
class CastOrRemoveClickListener(
    val adapter: RecyclerView.Adapter<*>,
    val target: Any,
    val popupWindow: PopupWindow,
    val kind: Int,
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                val videoAdapter = adapter as VideoListAdapter
                val video = target as Video
                videoAdapter.listener.onCast(video)
                popupWindow.dismiss()
            }
            else -> {
                val historyAdapter = adapter as HistoryAdapter
                val website = target as Website
                historyAdapter.listener.onItemRemoved(website)
                popupWindow.dismiss()
            }
        }
    }
}
