/*
 * Gives typed access to the views of the fragment_folders layout. inflate builds the view tree and
 * passes it to bind, which looks each view up by id once, so the fields stay fixed for the
 * binding's life.
 */
package com.dordavex.inkacast.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.dordavex.inkacast.R

/** View binding of res/layout/fragment_folders.xml (what a build would generate). */
class FragmentFoldersBinding private constructor(
    val root: LinearLayout,
    val toolbar: Toolbar,
    val rvVideo: RecyclerView,
    val llPermission: LinearLayout,
    val tvDescription: TextView,
    val tvPermission: TextView,
    val btnPermission: Button,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentFoldersBinding {
            // Inflating against parent without attaching lets the root take parent's layout
            // params.
            val root = inflater.inflate(R.layout.fragment_folders, parent, false)
            // A null parent skips attaching even when attachToParent is true.
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * The root must be a LinearLayout and every id must be present, or the cast or
         * requireViewById throws.
         */
        @JvmStatic
        fun bind(view: View): FragmentFoldersBinding = FragmentFoldersBinding(
            view as LinearLayout,
            view.requireViewById(R.id.toolbar),
            view.requireViewById(R.id.rvVideo),
            view.requireViewById(R.id.llPermission),
            view.requireViewById(R.id.tvDescription),
            view.requireViewById(R.id.tvPermission),
            view.requireViewById(R.id.btnPermission),
        )
    }
}
