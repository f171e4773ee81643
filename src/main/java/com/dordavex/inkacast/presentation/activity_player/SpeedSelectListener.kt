/*
 * Applies the pending speed when the dialog's Ok button is pressed and commits it as the applied
 * index.
 */
package com.dordavex.inkacast.presentation.activity_player

import android.content.DialogInterface
import com.google.android.exoplayer2.PlaybackParameters

class SpeedSelectListener(
    private val speeds: FloatArray,
    private val tempSelectedIndex: IntArray,
    private val activity: StreamActivity,
    private val selectedIndex: IntArray,
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        // For example, speeds of 0.5, 1.0 and 1.5 with pending index 2 set 1.5x. An index outside
        // speeds throws.
        val playbackParameters = PlaybackParameters(speeds[tempSelectedIndex[0]])
        activity.player.setPlaybackParameters(playbackParameters)
        selectedIndex[0] = tempSelectedIndex[0]
        // dialog must be non-null here, or the !! throws.
        dialog!!.dismiss()
    }
}
