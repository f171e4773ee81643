/*
 * Hides the navigation bar in sticky immersive mode whenever the player controls become visible.
 * Hiding the controls changes nothing.
 */
package com.dordavex.inkacast.presentation.activity_player

import android.view.View

class SystemUiVisibilityListener(
    private val activity: StreamActivity,
) : com.google.android.exoplayer2.ui.PlayerControlView.VisibilityListener {

    override fun onVisibilityChange(visibility: Int) {
        // Navigation is hidden again each time the controls appear.
        if (visibility == View.VISIBLE) {
            // The assignment replaces the whole flag set, so any system UI flags set earlier are
            // cleared.
            activity
                .window
                .decorView
                .systemUiVisibility = (
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    )
        }
    }

}
