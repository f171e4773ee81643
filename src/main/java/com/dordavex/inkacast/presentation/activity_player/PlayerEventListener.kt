/*
 * Shows the activity's error layout on any playback error, or when the player goes idle before it
 * has ever reached READY.
 */
package com.dordavex.inkacast.presentation.activity_player

import android.view.View
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player

class PlayerEventListener(
    private val activity: StreamActivity,
) : Player.Listener {

    override fun onPlayerError(error: PlaybackException) {
        activity.binding.errorLayout.visibility = View.VISIBLE
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
        when (playbackState) {
            // Idle
            Player.STATE_IDLE -> {
                // Once READY has been seen, later idle states no longer show the error layout.
                if (!activity.initialized) {
                    activity.binding.errorLayout.visibility = View.VISIBLE
                }
            }
            // Ready
            Player.STATE_READY -> {
                // This listener sets the flag here and never clears it.
                activity.initialized = true
            }
        }
    }

}
