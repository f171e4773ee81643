/*
 * Gives typed access to the fragment_played views: the played-videos list, loading and empty
 * panels, back icon and cast button. Both inflate overloads end in bind, which looks each view up
 * once by id.
 */
package com.dordavex.inkacast.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.mediarouter.app.MediaRouteButton
import androidx.recyclerview.widget.RecyclerView
import com.dordavex.inkacast.R

/** View binding of res/layout/fragment_played.xml (what a build would generate), with the views PlayedFragment uses. */
class FragmentPlayedBinding private constructor(
    val root: LinearLayout,
    val rvVideosPlayed: RecyclerView,
    val llLoading: LinearLayout,
    val llEmpty: LinearLayout,
    val icBackPage: ImageView,
    val mediaRouteBtn: MediaRouteButton,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): FragmentPlayedBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentPlayedBinding {
            // Always inflated detached; the next line attaches only when asked and parent is
            // non-null.
            val root = inflater.inflate(R.layout.fragment_played, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * Throws if the root is not a LinearLayout or one of the five ids is missing.
         */
        @JvmStatic
        fun bind(view: View): FragmentPlayedBinding = FragmentPlayedBinding(
            view as LinearLayout,
            view.requireViewById(R.id.rvVideosPlayed),
            view.requireViewById(R.id.llLoading),
            view.requireViewById(R.id.llEmpty),
            view.requireViewById(R.id.icBackPage),
            view.requireViewById(R.id.mediaRouteBtn),
        )
    }
}
