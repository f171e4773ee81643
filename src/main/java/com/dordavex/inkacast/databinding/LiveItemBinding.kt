/*
 * Gives typed access to one live_item channel row, and unlike the other bindings here its
 * constructor is public. bind resolves each child by id once, while liveContainer is the root
 * itself, so both fields name the same LinearLayout.
 */
package com.dordavex.inkacast.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dordavex.inkacast.R

/** View binding of res/layout/live_item.xml (what a build would generate): a channel row of LiveAdapter. */
class LiveItemBinding(
    val root: LinearLayout,
    val ivLive: ImageView,
    val ivOptions: ImageButton,
    val liveContainer: LinearLayout,
    val llDeviceConnect: LinearLayout,
    val tileDivider: View,
    val tvLiveDescription: TextView,
    val tvLiveName: TextView,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): LiveItemBinding {
            // Detached inflate keeps parent only as the source of layout params.
            val root = inflater.inflate(R.layout.live_item, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * Throws if the root is not a LinearLayout or any of the six looked-up ids is missing.
         */
        @JvmStatic
        fun bind(view: View): LiveItemBinding = LiveItemBinding(
            view as LinearLayout,
            view.requireViewById(R.id.iv_live),
            view.requireViewById(R.id.iv_options),
            view,
            view.requireViewById(R.id.ll_device_connect),
            view.requireViewById(R.id.tile_divider),
            view.requireViewById(R.id.tv_live_description),
            view.requireViewById(R.id.tv_live_name),
        )
    }
}
