/*
 * Polls the cast session once a second to mirror remote playback in the control UI. Each run
 * reposts itself on the fragment's mainHandler with a one-second delay, so the loop continues
 * until a run returns early. Without a remote media client it only reschedules. Otherwise it
 * writes the duration text and, for playing, paused and buffering states, shows the matching
 * pause, play or loading view. When playback ends idle with a finished reason, it stops the
 * ticker, sets MainActivity.isCastStarted, shows the idle image and removes the fragment.
 */
package app.cast.control

import android.view.View
import com.google.android.gms.cast.MediaStatus
import com.dordavex.inkacast.presentation.main.MainActivity

/**
 * Periodically polls the remote media client to update the UI.
 */
class ProgressUpdater(@JvmField val fragment: ControlFragment) : Runnable {
    override fun run() {
        val remoteMediaClient = fragment.remoteMediaClient
        if (remoteMediaClient == null) {
            fragment.mainHandler?.postDelayed(this, 1000L)
            return
        }

        // The position is the client's estimate from its last status and the time elapsed since.
        val currentPosition = remoteMediaClient.approximateStreamPosition
        val totalDuration = fragment.remoteMediaClient?.streamDuration ?: 0L

        fragment.binding!!.durationText.text = fragment.formatTime(totalDuration)

        // A duration of zero also results when the client property reads null here. That case
        // removes the fragment, yet the repost at the end of run still happens.
        if (totalDuration > 0L) {
            val mediaStatus = fragment.remoteMediaClient?.mediaStatus
            if (mediaStatus != null && mediaStatus.playerState == MediaStatus.PLAYER_STATE_PLAYING) {
                fragment.binding!!.loadingView.visibility = View.GONE
                fragment.binding!!.playButton.visibility = View.GONE
                fragment.binding!!.pauseButton.visibility = View.VISIBLE
            }
            if (mediaStatus != null && mediaStatus.playerState == MediaStatus.PLAYER_STATE_PAUSED) {
                fragment.binding!!.loadingView.visibility = View.GONE
                fragment.binding!!.pauseButton.visibility = View.GONE
                fragment.binding!!.playButton.visibility = View.VISIBLE
            }
            if (mediaStatus != null && mediaStatus.playerState == MediaStatus.PLAYER_STATE_BUFFERING) {
                fragment.binding!!.pauseButton.visibility = View.GONE
                fragment.binding!!.playButton.visibility = View.GONE
                fragment.binding!!.loadingView.visibility = View.VISIBLE
            }

            // Only a finished idle state ends playback here, not other idle reasons. This branch
            // returns before the repost at the end, so polling stops.
            if (mediaStatus != null && mediaStatus.playerState == MediaStatus.PLAYER_STATE_IDLE &&
                mediaStatus.idleReason == MediaStatus.IDLE_REASON_FINISHED
            ) {
                fragment.mainHandler?.removeCallbacks(fragment.progressTicker!!)
                MainActivity.isCastStarted = true
                fragment.mActivity.castIdleImage()
                fragment.removeFragment()
                return
            }

            fragment.binding!!.positionText.text = fragment.formatTime(currentPosition)
            fragment.binding!!.timeBar.setDuration(totalDuration)
            fragment.binding!!.timeBar.setPosition(currentPosition)
        } else {
            fragment.removeFragment()
        }

        fragment.mainHandler?.postDelayed(this, 1000L)
    }
}
