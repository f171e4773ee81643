/*
 * Sets the media stream volume from the vertical bar's points on every change. Touch start and
 * stop are ignored.
 */
package com.dordavex.inkacast.presentation.activity_player

import abak.tr.com.boxedverticalseekbar.BoxedVertical
import android.media.AudioManager

class StreamVolumeListener(
    private val audioManager: AudioManager,
) : BoxedVertical.OnValuesChangeListener {

    override fun onPointsChanged(boxedPoints: BoxedVertical, points: Int) {
        // Points are used directly as the volume index, and flags of 0 show no system volume
        // panel.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, points, 0)
    }

    override fun onStartTrackingTouch(boxedPoints: BoxedVertical) {
        // No-op
    }

    override fun onStopTrackingTouch(boxedPoints: BoxedVertical) {
        // No-op
    }
}
