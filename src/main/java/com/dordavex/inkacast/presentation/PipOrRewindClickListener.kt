/*
 * Handles four click actions chosen by clickType: showing the control fragment, toggling a layout,
 * entering picture-in-picture and rewinding the cast stream. The untyped target is cast in each
 * case, so a mismatched class throws ClassCastException.
 */
package com.dordavex.inkacast.presentation

import android.opengl.GLSurfaceView
import android.view.View
import com.dordavex.inkacast.presentation.main.MainActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.dordavex.inkacast.presentation.activity_player.StreamActivity
import app.cast.control.ControlFragment

class PipOrRewindClickListener(
    private val clickType: Int,
    private val target: Any,
) : View.OnClickListener {

    override fun onClick(p0: View?) {
        when (clickType) {
            0 -> {
                target as MainActivity
                target.showControlFragment()
            }
            // Toggle between visible and gone
            1 -> {
                target as ConstraintLayout
                // An INVISIBLE layout is neither visible nor gone and is left unchanged.
                if (target.isVisible) {
                    target.isVisible = false
                } else if (target.isGone) {
                    target.isVisible = true
                }
            }
            2 -> {
                target as StreamActivity
                if (target.isPipSupported) {
                    target.enterPictureInPicture()
                    // If the activity is still not in picture-in-picture after the request, a
                    // GLSurfaceView player surface is paused. Other surface types are left
                    // untouched.
                    if (!target.isInPictureInPictureMode) {
                        val exoSurface = target.binding.playerView.videoSurfaceView
                        if (exoSurface is GLSurfaceView) {
                            exoSurface.onPause()
                        }
                    }
                }
            }
            // Seek back 15 seconds
            else -> {
                target as ControlFragment
                // Without a remote client nothing happens. The offset is in milliseconds and not
                // clamped: 40000 seeks to 25000, while 10000 passes -5000 to seek.
                target.remoteMediaClient?.let { client ->
                    val position = client.approximateStreamPosition
                    val seekOffset = 15000
                    client.seek(position - seekOffset)
                }
            }
        }
    }
}
