/*
 * Reacts to the state from remoteMediaClient.e(); any state other than those matched below is
 * ignored.
 */
package com.dordavex.inkacast.presentation

import com.google.android.gms.cast.MediaStatus

class SessionEndCallback(
    private val remoteMediaClient: w7.g, private val activity: MainActivity
) : w7.g.a_2() {
    override fun e() {
        val playbackState = remoteMediaClient.e()
        when (playbackState) {
            // Idle or unknown clears isVideoCasting, hides the cast bar and passes this callback
            // to remoteMediaClient.t.
            MediaStatus.PLAYER_STATE_IDLE, MediaStatus.PLAYER_STATE_UNKNOWN -> {
                MainActivity.isVideoCasting = false
                activity.hideCastBar()
                remoteMediaClient.t(this)
            }

            // Playing hides the bar and stops the Chromecast service.
            MediaStatus.PLAYER_STATE_PLAYING -> {
                activity.hideCastBar()
                activity.stopChromecastService()
            }
        }
    }
}
