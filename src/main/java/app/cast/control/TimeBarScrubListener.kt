package app.cast.control

import android.util.Log
import android.view.View
import com.google.android.exoplayer2.ui.d_2

/**
 * Handles scrub events of a time bar by seeking the remote media.
 */
class TimeBarScrubListener(@JvmField val fragment: ControlFragment) : d_2.a_2 {

    override fun I(timeBar: d_2, position: Long) {}

    override fun i0(timeBar: d_2, position: Long) {}

    /**
     * Only the scrub-stop event seeks. The loading view stays until a later status update replaces
     * it. Without a session the request is only logged.
     */
    override fun Q(timeBar: d_2, position: Long, canceled: Boolean) {
        fragment.castSession?.let {
            try {
                fragment.binding!!.pauseButton.visibility = View.GONE
                fragment.binding!!.playButton.visibility = View.GONE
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
