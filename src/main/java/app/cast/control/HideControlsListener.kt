package app.cast.control

import android.view.MotionEvent
import android.view.View

/**
 * Hides the control overlay when the user touches it.
 */
class HideControlsListener(@JvmField val fragment: ControlFragment) : View.OnTouchListener {
    /**
     * Consumes every touch, so views beneath never receive it.
     */
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        fragment.binding!!.controlsOverlay.visibility = View.GONE
        return true
    }
}
