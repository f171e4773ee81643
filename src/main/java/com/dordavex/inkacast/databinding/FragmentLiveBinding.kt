/*
 * Gives typed access to the fragment_live views: toolbar, search box with clear icon, add button,
 * channel list and empty panel. inflate creates the tree and delegates to bind, which resolves
 * every field by id once.
 */
package com.dordavex.inkacast.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.dordavex.inkacast.R
import com.google.android.material.button.MaterialButton

/** View binding of res/layout/fragment_live.xml (what a build would generate). */
class FragmentLiveBinding private constructor(
    val root: LinearLayout,
    val toolbar: Toolbar,
    val edtSearchText: EditText,
    val ivClear: ImageView,
    val btnAddLive: MaterialButton,
    val rvHistory: RecyclerView,
    val llEmpty: LinearLayout,
    val tvLiveEmpty: TextView,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentLiveBinding {
            // attachToRoot stays false here so parent only shapes the root's layout params.
            val root = inflater.inflate(R.layout.fragment_live, parent, false)
            // Attaching is manual and silently skipped for a null parent.
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * The cast throws unless the root is a LinearLayout, and requireViewById throws for any of
         * the seven ids that is absent.
         */
        @JvmStatic
        fun bind(view: View): FragmentLiveBinding = FragmentLiveBinding(
            view as LinearLayout,
            view.requireViewById(R.id.toolbar),
            view.requireViewById(R.id.edtSearchText),
            view.requireViewById(R.id.ivClear),
            view.requireViewById(R.id.btnAddLive),
            view.requireViewById(R.id.rvHistory),
            view.requireViewById(R.id.llEmpty),
            view.requireViewById(R.id.tvLiveEmpty),
        )
    }
}
