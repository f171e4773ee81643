/*
 * Handles the first entry of both popup menus: kind 0 treats the adapter and target as
 * VideoListAdapter and Video and calls onPlay, while any other kind uses HistoryAdapter and
 * Website and calls onShare.
 */
package app.video.menu

import android.view.View
import android.widget.PopupWindow
import androidx.recyclerview.widget.RecyclerView
import app.history.HistoryAdapter
import app.model.Video
import app.model.Website

class PlayOrShareClickListener(
    val adapter: RecyclerView.Adapter<*>,
    val target: Any,
    val popupWindow: PopupWindow,
    val kind: Int,
) : View.OnClickListener {
    override fun onClick(v: View) {
        // A kind that does not match the adapter and target types throws ClassCastException at the
        // casts, before any callback runs or the popup closes.
        when (kind) {
            0 -> {
                val videoAdapter = adapter as VideoListAdapter
                val video = target as Video
                videoAdapter.listener.onPlay(video)
                popupWindow.dismiss()
            }
            else -> {
                val historyAdapter = adapter as HistoryAdapter
                val website = target as Website
                historyAdapter.listener.onShare(website)
                popupWindow.dismiss()
            }
        }
    }
}
