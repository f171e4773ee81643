/*
 * A deferred action that hands the result of castSession.j() to the activity's loadMediaToCast
 * with mode 1.
 */
package com.dordavex.inkacast.presentation

internal class LoadMediaModeOneAction(
    private val castSession: v7.d_2,
    private val activity: MainActivity
) : () -> Unit {
    override fun invoke() {
        val rc: w7.g? = castSession.j()
        activity.loadMediaToCast(rc, 1)
    }
}
