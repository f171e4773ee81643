/*
 * Keeps MainActivity's casting flags and screen in step with the raw int from
 * remoteMediaClient.e(); values other than 0 to 3 are ignored.
 */
package com.dordavex.inkacast.presentation

class PlaybackStatusCallback(
    private val remoteMediaClient: w7.g, private val activity: MainActivity
) : w7.g.a_2() {
    override fun e() {
        when (remoteMediaClient.e()) {
            2 -> {
                // State 2 marks a video as casting before reporting PLAYING, so the state-3 branch
                // can later see isVideoCasting.
                MainActivity.isVideoCasting = true
                MainActivity.updatePlaybackState(activity, "PLAYING")
            }

            3 -> {
                // State 3 reports PAUSED only while a video is casting and isCastStarted is false.
                if (!MainActivity.isCastStarted && MainActivity.isVideoCasting) {
                    MainActivity.isCastStarted = false
                    MainActivity.updatePlaybackState(activity, "PAUSED")
                }
            }

            // States 0 and 1 clear isVideoCasting, show the cast-ready screen and pass this
            // callback to remoteMediaClient.t.
            0, 1 -> {
                MainActivity.isVideoCasting = false
                activity.showCastReadyScreen()
                remoteMediaClient.t(this)
            }
        }
    }
}
