/*
 * Binds one row of the downloads list: a delete button, a thumbnail, and name, size and type texts
 * under a ConstraintLayout root. Only the three-argument inflate exists, so rows are always
 * inflated against a parent argument (which may be null). The constructor is public, unlike in the
 * other bindings.
 */
package com.dordavex.inkacast.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dordavex.inkacast.R

/** View binding of res/layout/download_item_video.xml (what a build would generate), with the views the Downloads list uses. */
class DownloadItemVideoBinding(
    val root: ConstraintLayout,
    val ivDelete: ImageButton,
    val ivVideo: ImageView,
    val tvNameVideo: TextView,
    val tvSize: TextView,
    val tvType: TextView,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): DownloadItemVideoBinding {
            val root = inflater.inflate(R.layout.download_item_video, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(view: View): DownloadItemVideoBinding {
            // A root other than ConstraintLayout throws ClassCastException, and any missing child
            // id throws IllegalArgumentException from requireViewById.
            val root = view as ConstraintLayout
            return DownloadItemVideoBinding(
                root,
                root.requireViewById(R.id.iv_delete),
                root.requireViewById(R.id.iv_video),
                root.requireViewById(R.id.tv_name_video),
                root.requireViewById(R.id.tv_size),
                root.requireViewById(R.id.tv_type),
            )
        }
    }
}
