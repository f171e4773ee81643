/*
 * Applies the speed at index tempSelected[0] and copies that index into selected[0]. Both are
 * one-element arrays, so every holder of the same array sees the write.
 */
package com.dordavex.inkacast.presentation.activity_player

import android.content.DialogInterface

class PlaybackSpeedListener(private val playbackSpeeds:FloatArray,tempSelected:IntArray,private val activity:PlayerActivity,private val selected:IntArray):DialogInterface.OnClickListener{
    private val tempSelected=tempSelected

    override fun onClick(dialog: DialogInterface, index: Int) {
        val JUST_SPEED=0
        // The clicked index is not used, and tempSelected[0] must be a valid index into
        // playbackSpeeds.
        activity.player.setPlaybackParameters(com.google.android.exoplayer2.PlaybackParameters(playbackSpeeds[tempSelected[JUST_SPEED]]))
        selected[JUST_SPEED] = tempSelected[JUST_SPEED];
        dialog.dismiss();
    }
}
