/*
 * Sets the window's screen brightness from the vertical bar's value, divided by the activity's
 * brightnessMax. Touch start and stop are ignored.
 */
package com.dordavex.inkacast.presentation.activity_player

import abak.tr.com.boxedverticalseekbar.BoxedVertical

class StreamBrightnessListener(
    private val activity: StreamActivity,
) : BoxedVertical.OnValuesChangeListener {

    override fun onPointsChanged(boxedPoints: BoxedVertical, points: Int) {
        val brightness = boxedPoints.value
        val lp = activity.window.attributes
        // Converting to Float keeps the fraction: a value of 50 with brightnessMax 100 gives 0.5.
        lp.screenBrightness = brightness.toFloat() / activity.brightnessMax
        // Assigning the attributes back is what makes the window apply the new brightness.
        activity.window.attributes = lp
    }

    override fun onStartTrackingTouch(boxedPoints: BoxedVertical) {
        // No-op
    }

    override fun onStopTrackingTouch(boxedPoints: BoxedVertical) {
        // No-op
    }
}
