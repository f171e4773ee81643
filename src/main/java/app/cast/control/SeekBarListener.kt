package app.cast.control

import android.widget.SeekBar

/**
 * Handles seek bar changes by sending the new level to the remote media client.
 */
class SeekBarListener(@JvmField val fragment: ControlFragment) : SeekBar.OnSeekBarChangeListener {
    /**
     * Also fires for programmatic changes, since fromUser is not checked. The level is progress
     * over max: 50 of max 100 sends 0.5.
     */
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        val seekRatio = progress.toDouble() / fragment.binding!!.seekBar.max

        fragment.remoteMediaClient?.let { client ->
            client.setStreamVolume(seekRatio)
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {}

    override fun onStopTrackingTouch(seekBar: SeekBar?) {}
}
