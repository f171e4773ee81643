/*
 * Gives typed access to the fragment_iptv views. bind looks each view up once by id, but
 * svContainer is not looked up: it is the root itself, so both fields point to one LinearLayout.
 */
package com.dordavex.inkacast.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.mediarouter.app.MediaRouteButton
import androidx.recyclerview.widget.RecyclerView
import com.dordavex.inkacast.R

/** View binding of res/layout/fragment_iptv.xml (what a build would generate). */
class FragmentIptvBinding private constructor(
    val root: LinearLayout,
    val svContainer: LinearLayout,
    val icBackPage: ImageView,
    val tvTitle: TextView,
    val mediaRouteBtn: MediaRouteButton,
    val rvHistory: RecyclerView,
    val llLoading: LinearLayout,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentIptvBinding {
            // Inflates detached so parent only supplies layout params; the next line attaches when
            // asked and parent is non-null.
            val root = inflater.inflate(R.layout.fragment_iptv, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * A root that is not a LinearLayout, or a missing id, makes this throw.
         */
        @JvmStatic
        fun bind(view: View): FragmentIptvBinding = FragmentIptvBinding(
            view as LinearLayout,
            view,
            view.requireViewById(R.id.icBackPage),
            view.requireViewById(R.id.tvTitle),
            view.requireViewById(R.id.mediaRouteBtn),
            view.requireViewById(R.id.rvHistory),
            view.requireViewById(R.id.llLoading),
        )
    }
}
