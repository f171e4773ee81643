/*
 * Handles three click actions chosen by kind: showing or hiding a layout, switching the player
 * view between fit and zoom with a matching icon, and pausing remote playback from
 * ControlFragment. The cast of target happens on each click, not at construction.
 */
package com.dordavex.inkacast.presentation.activity_player

import android.app.Activity
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.cast.control.ControlFragment
import com.dordavex.inkacast.R
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerView

/**
 * kind 0 casts target to ConstraintLayout, 1 to the player activity (PlayerActivity or
 * StreamActivity), anything else to ControlFragment. A wrong pairing throws ClassCastException on
 * click.
 */
class ToggleOrPauseClickListener(
    private val kind: Int,
    private val target: Any,
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                val layout = target as ConstraintLayout
                // Toggles the layout between visible and gone
                if (layout.visibility == View.VISIBLE) {
                    layout.visibility = View.GONE
                } else if (layout.visibility == View.GONE) {
                    // A layout that is INVISIBLE matches neither branch and stays as it is.
                    layout.visibility = View.VISIBLE
                }
            }
            1 -> {
                val activity = target as Activity
                // The !! throws if the activity has no player_view in its layout.
                val playerView = activity.findViewById<PlayerView>(R.id.player_view)!!
                val fullScreenIcon = activity.findViewById<ImageView>(R.id.img_full_scr)
                // Switches the player between fit and zoom resize modes
                if (playerView.resizeMode != AspectRatioFrameLayout.RESIZE_MODE_ZOOM && playerView.resizeMode == AspectRatioFrameLayout.RESIZE_MODE_FIT) {
                    playerView.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
                    // The exit-fullscreen icon is shown while zoomed, and the fullscreen icon
                    // while fitted.
                    fullScreenIcon.setImageDrawable(activity.getDrawable(R.drawable.ic_baseline_fullscreen_exit_24))
                } else {
                    playerView.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT
                    fullScreenIcon.setImageDrawable(activity.getDrawable(R.drawable.ic_baseline_fullscreen_24))
                }
            }
            else -> {
                val fragment = target as ControlFragment
                // The pause is skipped when the fragment has no client, but the paused state is
                // shown either way.
                fragment.remoteMediaClient?.pause()
                fragment.showPlayingState(false)
            }
        }
    }
}
