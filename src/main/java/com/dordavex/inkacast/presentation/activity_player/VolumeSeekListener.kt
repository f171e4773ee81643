package com.dordavex.inkacast.presentation.activity_player

import abak.tr.com.boxedverticalseekbar.BoxedVertical
import android.media.AudioManager

class VolumeSeekListener(
    private val audioManager: AudioManager,
) : BoxedVertical.a_2 {

    override fun a(boxedPoints: BoxedVertical, points: Int) {
        // Bar points go straight in as the music stream index, so the bar range must match that
        // stream's maximum. Flag 0 shows no system UI.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, points, 0)
    }

    override fun b(boxedPoints: BoxedVertical) {
        // No-op
    }

    override fun c(boxedPoints: BoxedVertical) {
        // No-op
    }
}
