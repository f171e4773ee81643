package com.dordavex.inkacast.presentation.activity_player

import android.app.AlertDialog
import android.view.View

/**
 * selectedIndex and tempSelectedIndex are one-element arrays shared with the dialog listeners, so
 * slot 0 carries the choice between callbacks.
 */
class SpeedDialogListener(
    private val activity: PlayerActivity,
    private val groupNames: Array<String>,
    private val selectedIndex: IntArray,
    private val tempSelectedIndex: IntArray,
    private val speeds: FloatArray,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        val builder = AlertDialog.Builder(activity)
        builder.setTitle("Select Player Speed")
        // Rows tapped in the list write only tempSelectedIndex. selectedIndex reaches only the Ok
        // listener.
        builder.setSingleChoiceItems(groupNames, selectedIndex[0], SingleChoiceListener(tempSelectedIndex))
            .setPositiveButton(
                "Ok",
                PlayerSpeedSelectListener(speeds, tempSelectedIndex, activity, selectedIndex),
            )
            .setNegativeButton("Cancel", CancelDialogListener())
        builder.create().show()
    }
}
