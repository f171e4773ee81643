/*
 * Closes the main activity's drawer fragment, then navigates to the download destination through
 * the controller returned by ab.b.l for the activity.
 */
package com.dordavex.inkacast.presentation

import com.dordavex.inkacast.R

internal class AlarmOpenDownloadAction(private val activity: MainActivity) : () -> Unit {
    override fun invoke() {
        activity.removeDrawerFragment()
        val navController = ab.b.l(
            activity
        )
        navController.n()
        navController.navigate(R.id.action_download, null, null)
    }
}
