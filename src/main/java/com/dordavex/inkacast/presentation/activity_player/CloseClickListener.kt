/*
 * Finishes the StreamActivity it was given whenever the attached view is clicked.
 */
package com.dordavex.inkacast.presentation.activity_player

import android.view.View

class CloseClickListener(
    private val activity: StreamActivity,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        activity.finish()
    }
}
