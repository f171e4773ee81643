/*
 * Seeks the remote media once the user releases the time bar, so a whole drag sends a single seek.
 * Start and move events are ignored, and without a remote media client a release only logs a
 * warning.
 */
package app.cast.control

import android.util.Log
import android.view.View
import com.google.android.exoplayer2.ui.TimeBar

/**
 * Handles scrub events of a time bar by seeking the remote media.
 */
class TimeBarScrubListener(@JvmField val fragment: ControlFragment) : TimeBar.OnScrubListener {

    override fun onScrubStart(timeBar: TimeBar, position: Long) {}

    override fun onScrubMove(timeBar: TimeBar, position: Long) {}

    /**
     * The canceled flag is not read, so a canceled scrub still seeks to its last position.
     */
    override fun onScrubStop(timeBar: TimeBar, position: Long, canceled: Boolean) {
        fragment.remoteMediaClient?.let {
            try {
                fragment.binding!!.pauseButton.visibility = View.GONE
                fragment.binding!!.playButton.visibility = View.GONE
                // The loading view stays until ProgressUpdater sees a playing or paused state and
                // swaps in the matching button.
                fragment.binding!!.loadingView.visibility = View.VISIBLE
                it.seek(position)
            } catch (e: Exception) {
                Log.e("ControlFragment", "Error seeking position", e)
            }
        } ?: run {
            Log.w("ControlFragment", "RemoteMediaClient is null.")
        }
    }
}
