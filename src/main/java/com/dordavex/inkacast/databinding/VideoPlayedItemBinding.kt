/*
 * Gives typed access to one video_played_item row: title, link and format texts plus an options
 * button. llBackground is not looked up by id; it is the root itself, so both fields share one
 * LinearLayout.
 */
package com.dordavex.inkacast.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import com.dordavex.inkacast.R

/** View binding of res/layout/video_played_item.xml (what a build would generate): the row of PlayedAdapter and LiveListAdapter. */
class VideoPlayedItemBinding private constructor(
    val root: LinearLayout,
    val llBackground: LinearLayout,
    val tvTitle: TextView,
    val tvLink: TextView,
    val tvFormat: TextView,
    val ibOptions: ImageButton,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): VideoPlayedItemBinding {
            // Inflated detached so parent supplies only layout params; the next line attaches when
            // asked.
            val root = inflater.inflate(R.layout.video_played_item, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * Throws if the root is not a LinearLayout or any of the four ids is missing.
         */
        @JvmStatic
        fun bind(view: View): VideoPlayedItemBinding = VideoPlayedItemBinding(
            view as LinearLayout,
            view,
            view.requireViewById(R.id.tvTitle),
            view.requireViewById(R.id.tvLink),
            view.requireViewById(R.id.tvFormat),
            view.requireViewById(R.id.ibOptions),
        )
    }
}
