package com.dordavex.inkacast.presentation.activity_player

import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.cast.control.ControlFragment
import com.dordavex.inkacast.R

/**
 * kind 0 casts target to ConstraintLayout, 1 to StreamActivity, anything else to ControlFragment.
 * A wrong pairing throws ClassCastException on click.
 */
class PlayerControlClickListener(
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
                    layout.visibility = View.VISIBLE
                }
            }
            1 -> {
                val activity = target as StreamActivity
                val fullScreenIcon = activity.findViewById<ImageView>(R.id.img_full_scr)
                // Switches the player between fit (0) and zoom (4) resize modes
                if (activity.playerView!!.resizeMode != 4 && activity.playerView!!.resizeMode == 0) {
                    activity.playerView!!.resizeMode = 4
                    fullScreenIcon.setImageDrawable(activity.getDrawable(R.drawable.ic_baseline_fullscreen_exit_24))
                } else {
                    activity.playerView!!.resizeMode = 0
                    fullScreenIcon.setImageDrawable(activity.getDrawable(R.drawable.ic_baseline_fullscreen_24))
                }
            }
            else -> {
                val fragment = target as ControlFragment
                fragment.castSession?.pause()
                fragment.setLoadingVisibility(false)
            }
        }
    }
}
