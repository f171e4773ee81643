/*
 * Stores the tapped row's position in slot 0 of the shared array, where the dialog's Ok handler
 * reads it later.
 */
package com.dordavex.inkacast.presentation.activity_player

import android.content.DialogInterface

class SingleChoiceListener(
    private val tempSelectedIndex: IntArray,
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        tempSelectedIndex[0] = which
    }
}
