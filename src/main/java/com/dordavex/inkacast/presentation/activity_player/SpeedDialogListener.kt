/*
 * Opens a single-choice playback-speed dialog for PlayerActivity. The one-element arrays act as
 * shared mutable slots. The row listener writes the pending pick into tempSelectedIndex, and the
 * Ok listener receives both arrays along with speeds.
 */
package com.dordavex.inkacast.presentation.activity_player

import android.app.AlertDialog
import android.view.View

class SpeedDialogListener(
    private val activity: PlayerActivity,
    private val groupNames: Array<String>,
    private val selectedIndex: IntArray,
    private val tempSelectedIndex: IntArray,
    private val speeds: FloatArray,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Each opening starts from the applied speed, so a cancelled pick is not applied later.
        tempSelectedIndex[0] = selectedIndex[0]
        val builder = AlertDialog.Builder(activity)
        builder.setTitle("Select Player Speed")
        // The checked row is the applied index, so groupNames and speeds must line up by position.
        builder.setSingleChoiceItems(groupNames, selectedIndex[0], SingleChoiceListener(tempSelectedIndex))
            .setPositiveButton(
                "Ok",
                PlaybackSpeedListener(speeds, tempSelectedIndex, activity, selectedIndex),
            )
            .setNegativeButton("Cancel", DismissClickListener())
        builder.create().show()
    }
}
