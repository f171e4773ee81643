/*
 * Wraps the player layout's FrameLayout root and its PlayerView, and either inflate overload
 * inflates and then binds.
 */
package com.dordavex.inkacast.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.dordavex.inkacast.R
import com.google.android.exoplayer2.ui.PlayerView

/** View binding of res/layout/activity_player.xml (what a build would generate), with the views PlayerActivity uses. */
class ActivityPlayerBinding private constructor(val root: FrameLayout, val playerView: PlayerView) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityPlayerBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ActivityPlayerBinding {
            val root = inflater.inflate(R.layout.activity_player, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * The root must be a FrameLayout, or the cast throws ClassCastException. requireViewById
         * throws IllegalArgumentException if player_view is absent, so a layout mismatch fails
         * here rather than later.
         */
        @JvmStatic
        fun bind(view: View): ActivityPlayerBinding =
            ActivityPlayerBinding(view as FrameLayout, view.requireViewById(R.id.player_view))
    }
}
