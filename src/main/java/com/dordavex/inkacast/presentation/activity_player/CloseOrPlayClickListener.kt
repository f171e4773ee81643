package com.dordavex.inkacast.presentation.activity_player

import android.view.View
import app.cast.control.ControlFragment

/**
 * kind picks how target is cast: 0 needs a PlayerActivity, 1 a ControlFragment. A mismatched pair
 * throws ClassCastException.
 */
class CloseOrPlayClickListener(
    private val kind: Int,
    private val target: Any,
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                val activity = target as PlayerActivity
                activity.player.release()
                activity.onBackPressedDispatcher.onBackPressed()
                activity.finish()
            }
            1 -> {
                val fragment = target as ControlFragment
                fragment.remoteMediaClient?.play()
                fragment.showPlayingState(true)
            }
        }
    }
}
