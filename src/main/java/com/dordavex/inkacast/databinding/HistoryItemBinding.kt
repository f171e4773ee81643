/*
 * Gives typed access to one history_item row: an icon, name and URL texts and an options view.
 * inflate builds the row and bind resolves the four children once by id.
 */
package com.dordavex.inkacast.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dordavex.inkacast.R

/** View binding for res/layout/history_item.xml. */
class HistoryItemBinding private constructor(
    val root: LinearLayout,
    val ivWebpage: ImageView,
    val tvWebpageName: TextView,
    val tvWebpageUrl: TextView,
    val ivOptions: TextView,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): HistoryItemBinding {
            // Inflated against parent without attaching, so a list parent supplies layout params
            // while attaching depends on the caller's flag.
            val root = inflater.inflate(R.layout.history_item, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * Throws for a non-LinearLayout root or a missing id.
         */
        @JvmStatic
        fun bind(view: View): HistoryItemBinding = HistoryItemBinding(
            view as LinearLayout,
            view.requireViewById(R.id.iv_webpage),
            view.requireViewById(R.id.tv_webpage_name),
            view.requireViewById(R.id.tv_webpage_url),
            view.requireViewById(R.id.iv_options),
        )
    }
}
