/*
 * Binds the files screen: a back icon, a title, a media route button, a file list, a permission
 * block with its text and a loading block, all under a LinearLayout root. The single inflate
 * overload takes a parent and defers to bind for every lookup.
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

/** View binding of res/layout/fragment_files.xml (what a build would generate). */
class FragmentFilesBinding private constructor(
    val root: LinearLayout,
    val icBackPage: ImageView,
    val tvTitle: TextView,
    val mediaRouteBtn: MediaRouteButton,
    val rvFiles: RecyclerView,
    val llPermissions: LinearLayout,
    val tvPermission: TextView,
    val llLoading: LinearLayout,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentFilesBinding {
            val root = inflater.inflate(R.layout.fragment_files, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * These ids are camelCase, unlike the snake_case ids of most other layouts, so the layout
         * file and this lookup must use the same spelling. A missing id throws
         * IllegalArgumentException from requireViewById.
         */
        @JvmStatic
        fun bind(view: View): FragmentFilesBinding = FragmentFilesBinding(
            view as LinearLayout,
            view.requireViewById(R.id.icBackPage),
            view.requireViewById(R.id.tvTitle),
            view.requireViewById(R.id.mediaRouteBtn),
            view.requireViewById(R.id.rvFiles),
            view.requireViewById(R.id.llPermissions),
            view.requireViewById(R.id.tvPermission),
            view.requireViewById(R.id.llLoading),
        )
    }
}
