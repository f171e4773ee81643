/*
 * Binds a FrameLayout screen with a back icon, a media route button, a RecyclerView of videos and
 * a loading overlay view. All of them are looked up once in bind after inflation.
 */
package com.dordavex.inkacast.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.mediarouter.app.MediaRouteButton
import androidx.recyclerview.widget.RecyclerView
import com.dordavex.inkacast.R

/** View binding for res/layout/fragment_extract.xml (the views the code uses). */
class FragmentExtractBinding private constructor(
    val root: FrameLayout,
    val fragmentExtract: FrameLayout,
    val ivFragmentGoBack: ImageView,
    val mediaRouteBtn: MediaRouteButton,
    val rvVideos: RecyclerView,
    val loadingOverlay: View,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentExtractBinding {
            val root = inflater.inflate(R.layout.fragment_extract, parent, false)
            // Nothing is attached when parent is null, even if attachToParent is true.
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * fragmentExtract is the root itself, not a child. loadingOverlay is kept as a plain View,
         * enough for visibility toggles. Any missing id throws IllegalArgumentException.
         */
        @JvmStatic
        fun bind(view: View): FragmentExtractBinding = FragmentExtractBinding(
            view as FrameLayout,
            view,
            view.requireViewById(R.id.iv_fragment_go_back),
            view.requireViewById(R.id.media_route_btn),
            view.requireViewById(R.id.rv_videos),
            view.requireViewById(R.id.loading_overlay),
        )
    }
}
