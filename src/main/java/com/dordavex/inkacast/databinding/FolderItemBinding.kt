/*
 * Binds a LinearLayout row holding two text views, one for a folder name and one for a video
 * count. Both are resolved once, when the row is inflated.
 */
package com.dordavex.inkacast.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.dordavex.inkacast.R

/** View binding of res/layout/folder_item.xml (what a build would generate): a row of FolderAdapter. */
class FolderItemBinding private constructor(
    val root: LinearLayout,
    val tvFolderName: TextView,
    val tvNumberVideos: TextView,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FolderItemBinding {
            // Passing parent with attachToRoot false gives the row layout params from the parent
            // without attaching it. Attaching is left to the next line or to the caller.
            val root = inflater.inflate(R.layout.folder_item, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(view: View): FolderItemBinding = FolderItemBinding(
            view as LinearLayout,
            view.requireViewById(R.id.tvFolderName),
            view.requireViewById(R.id.tvNumberVideos),
        )
    }
}
