/*
 * Opens the playback-speed dialog for StreamActivity, with one-element index arrays shared between
 * the listeners. Tapping a row only records a pending index through StreamSingleChoiceListener. Ok
 * runs SpeedSelectListener, which applies the speed at that index to the player and copies the
 * index into selectedIndex.
 */
package com.dordavex.inkacast.presentation.activity_player

import android.app.AlertDialog
import android.view.View

class StreamSpeedDialogListener(
    private val activity: StreamActivity,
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
        // The applied index is preselected, so groupNames and speeds must match by position.
        builder.setSingleChoiceItems(groupNames, selectedIndex[0], StreamSingleChoiceListener(tempSelectedIndex))
            .setPositiveButton(
                "Ok",
                SpeedSelectListener(speeds, tempSelectedIndex, activity, selectedIndex),
            )
            .setNegativeButton("Cancel", StreamDismissClickListener())
        builder.create().show()
    }
}
