package com.dordavex.inkacast.presentation.activity_player

import android.view.View
import app.cast.control.ControlFragment
import com.dordavex.inkacast.presentation.fragment_played.PlayedFragment

/**
 * kind picks how target is cast: 0 needs a PlayerActivity, 1 a ControlFragment, anything else a
 * PlayedFragment. A mismatched pair throws ClassCastException.
 */
class ActionClickListener(
    private val kind: Int,
    private val target: Any,
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                val activity = target as PlayerActivity
                activity.mPlayer.e0()
                activity.a().b()
                activity.finish()
            }
            1 -> {
                val fragment = target as ControlFragment
                fragment.castSession?.play()
                fragment.setLoadingVisibility(true)
            }
            else -> {
                val fragment = target as PlayedFragment
                fragment.mActivity.onPlayedClick()
            }
        }
    }
}
