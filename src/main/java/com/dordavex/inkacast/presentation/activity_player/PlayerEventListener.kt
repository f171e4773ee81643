package com.dordavex.inkacast.presentation.activity_player

import android.view.View
import com.google.android.exoplayer2.ExoPlaybackException

class PlayerEventListener(
    private val activity: StreamActivity,
) : com.google.android.exoplayer2.v_2.c_2 {

    override fun J(error: ExoPlaybackException) {
        // Any playback error shows the error layout.
        activity.mBinding.errorLayout.visibility = View.VISIBLE
    }

    override fun P(playbackState: Int) {
        when (playbackState) {
            // Idle
            1 -> {
                // Idle before the first ready state counts as failure. After ready, later idles
                // leave the layout unchanged.
                if (!activity.initialized) {
                    activity.mBinding.errorLayout.visibility = View.VISIBLE
                }
            }
            // Ready
            3 -> {
                // Once set, this flag is never cleared here.
                activity.initialized = true
            }
        }
    }

}
