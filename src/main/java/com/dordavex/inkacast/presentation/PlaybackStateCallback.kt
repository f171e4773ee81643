/*
 * A status callback that maps the state from castSession.j() onto the main activity's cast bar.
 * Buffering, paused and playing each pass a label to updatePlaybackState, while any other state
 * hides the bar.
 */
package com.dordavex.inkacast.presentation

import com.google.android.gms.cast.MediaStatus

class PlaybackStateCallback(
    private val castSession: v7.d_2,
    private val activity: MainActivity
) : w7.g.a_2() {
    override fun e() {
        val remoteMediaClient = castSession.j()
        // If castSession.j() yields null, statePlayer is null, matches no constant and falls
        // through to the else branch, which hides the bar.
        val statePlayer = remoteMediaClient?.e()
        when (statePlayer) {
            MediaStatus.PLAYER_STATE_BUFFERING -> {

                MainActivity.updatePlaybackState(activity, "BUFFERING")

            }

            MediaStatus.PLAYER_STATE_PAUSED -> {
                // A pause that arrives while the status text still equals this exact literal hides
                // the bar instead of reporting PAUSED.
                if (activity.mBinding.tvCastStatus.text == "Listo para transmitir") {
                    activity.hideCastBar()
                } else {
                    MainActivity.updatePlaybackState(activity, "PAUSED")
                }
            }

            MediaStatus.PLAYER_STATE_PLAYING -> {
                MainActivity.updatePlaybackState(activity, "PLAYING")

            }

            else -> {
                activity.hideCastBar()
            }

        }
    }
}
