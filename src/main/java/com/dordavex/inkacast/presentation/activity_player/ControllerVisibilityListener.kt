package com.dordavex.inkacast.presentation.activity_player

import android.view.View

class ControllerVisibilityListener(val activity:PlayerActivity): com.google.android.exoplayer2.ui.PlayerControlView.VisibilityListener {
    override fun onVisibilityChange(visibility: Int) {
        // The system bars are hidden again each time the controller shows.
        if (visibility == View.VISIBLE) {
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
        }
    }

}
