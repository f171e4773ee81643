package com.dordavex.inkacast.presentation

import android.view.View
import android.widget.PopupWindow
import app.model.Video
import app.played.menu.PlayedAdapter

/**
 * When clickType is 0, target must be a MainActivity and extra a PopupWindow. Any other value
 * needs a PlayedAdapter and a Video, or the casts throw.
 */
class ReloadOrVideoClickListener(
    private val target: Any,
    private val clickType: Int,
    private val extra: Any
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (clickType) {
            // No caller passes 0 (a browser menu's reload), and MainActivity holds no web view.
            /*
            // Reload the browser page and close the menu
            0 -> {
                target as MainActivity
                extra as PopupWindow
                target.dynamicWebView.reload()
                extra.dismiss()
            }
            */
            else -> {
                target as PlayedAdapter
                extra as Video
                target.listener.playVideo(extra)
            }
        }
    }
}
