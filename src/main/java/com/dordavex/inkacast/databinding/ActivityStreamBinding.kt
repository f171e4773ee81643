/*
 * Gives the stream layout's FrameLayout root, its PlayerView, and two plain View references for an
 * error panel and its close control. inflate delegates to bind, which resolves them all at once.
 */
package com.dordavex.inkacast.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.dordavex.inkacast.R
import com.google.android.exoplayer2.ui.PlayerView

/** View binding of res/layout/activity_stream.xml (what a build would generate), with the views StreamActivity uses. */
class ActivityStreamBinding private constructor(
    val root: FrameLayout,
    val playerView: PlayerView,
    val errorLayout: View,
    val cerrarModal: View,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityStreamBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ActivityStreamBinding {
            val root = inflater.inflate(R.layout.activity_stream, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * errorLayout and cerrarModal are typed as View, so callers can toggle visibility or set
         * click listeners but need a cast for anything type-specific. A missing id throws
         * IllegalArgumentException.
         */
        @JvmStatic
        fun bind(view: View): ActivityStreamBinding = ActivityStreamBinding(
            view as FrameLayout,
            view.requireViewById(R.id.player_view),
            view.requireViewById(R.id.errorLayout),
            view.requireViewById(R.id.cerrarModal),
        )
    }
}
