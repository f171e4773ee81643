/*
 * Dispatches clicks for three owners chosen by kind: 0 opens the play, cast and download popup for
 * a VideoListAdapter row, 1 runs a ConfirmDialog's positive action, and any other value forwards a
 * Download to the DownloadListAdapter listener. owner and target are cast according to kind, so a
 * mismatched pair throws ClassCastException.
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
import app.callback.PositiveClickListener
import app.dialog.ConfirmDialog
import app.downloads.DownloadListAdapter
import app.model.Download
import app.model.Video
import com.dordavex.inkacast.R
import com.dordavex.inkacast.utils.contextapp.ContextApp

class VideoMenuClickListener(
    val owner: Any,
    val kind: Int,
    val target: Any,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val adapter = owner as VideoListAdapter
                val video = target as Video
                val inflater = LayoutInflater.from(adapter.context)
                val menuView = inflater.inflate(R.layout.menu_options_extract, null)
                // The last argument makes the popup focusable, so it receives key and touch input
                // while shown.
                val popup = PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
                // Colours come from the stored preference here, not from the adapter's darkMode
                // flag, so the menu and the rows can differ if the two disagree.
                val isDark = ContextApp.getPrefs().isDarkMode()
                val bgColor = if (isDark) "#202024" else "#F4F4F4"
                val textColor = if (isDark) "#F4F4F4" else "#FF434251"

                val container = menuView.findViewById<ConstraintLayout>(R.id.cl_container)
                container.setBackgroundResource(if (isDark) R.drawable.bg_alert_dark else R.drawable.bg_alert_light)

                fun styleItem(id: Int) {
                    menuView.findViewById<TextView>(id).apply {
                        setBackgroundColor(Color.parseColor(bgColor))
                        setTextColor(Color.parseColor(textColor))
                        setCompoundDrawableTintList(ColorStateList.valueOf(Color.parseColor(textColor)))
                    }
                }
                styleItem(R.id.tv_play)
                styleItem(R.id.tv_cast)
                styleItem(R.id.tv_download)

                // Each entry gets the same popup so its listener can dismiss it after the action,
                // and kind 0 picks the video branch.
                menuView.findViewById<TextView>(R.id.tv_play).setOnClickListener(PlayOrShareClickListener(adapter, video, popup, 0))
                menuView.findViewById<TextView>(R.id.tv_cast).setOnClickListener(CastOrRemoveClickListener(adapter, video, popup, 0))
                menuView.findViewById<TextView>(R.id.tv_download).setOnClickListener(DownloadClickListener(adapter, video, popup))
                popup.showAsDropDown(view)
            }
            1 -> {
                val listener = owner as PositiveClickListener
                val dialog = target as ConfirmDialog
                listener.onPositiveClick()
                // The dialog is dismissed only while its activity is not finishing, but the
                // positive action runs either way.
                if (!dialog.activity.isFinishing) dialog.alertDialog.dismiss()
            }
            else -> {
                val adapter = owner as DownloadListAdapter
                val download = target as Download
                // This branch shows no popup; the download is passed straight to the listener.
                adapter.listener.onVideoClick(download)
            }
        }
    }
}
