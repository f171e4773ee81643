/*
 * Gives typed access to one video_local_item row, a title text and an options button. inflate
 * builds the row and passes it to bind, which resolves both by id once.
 */
package com.dordavex.inkacast.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import com.dordavex.inkacast.R

/** View binding of res/layout/video_local_item.xml (what a build would generate): a row of LocalVideoAdapter. */
class VideoLocalItemBinding private constructor(
    val root: LinearLayout,
    val tvTitle: TextView,
    val ivOptions: ImageButton,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): VideoLocalItemBinding {
            // parent only shapes layout params here; attaching happens next, and only with a
            // non-null parent.
            val root = inflater.inflate(R.layout.video_local_item, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * Throws for a non-LinearLayout root or a missing id.
         */
        @JvmStatic
        fun bind(view: View): VideoLocalItemBinding = VideoLocalItemBinding(
            view as LinearLayout,
            view.requireViewById(R.id.tvTitle),
            view.requireViewById(R.id.ivOptions),
        )
    }
}
