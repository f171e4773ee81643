/*
 * Copies an incoming nullable Boolean into the activity's isExtractionPaused flag; a null value
 * leaves the flag as it was.
 */
package com.dordavex.inkacast.presentation

internal class ExtractPausedHandler(private val activity: MainActivity) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        applyState(paused = (value as Boolean?))
    }

    private fun applyState(paused: Boolean?) {
        paused?.let {
            activity.isExtractionPaused = it
        }
    }
}
