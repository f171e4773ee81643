/*
 * Gives typed access to the fragment_history views: toolbar, search field with clear icon, history
 * list, and the loading and empty panels. Callers either inflate a fresh tree or bind an existing
 * one, and both routes end in bind, so the lookups happen in one place.
 */
package com.dordavex.inkacast.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dordavex.inkacast.R
import com.google.android.material.appbar.MaterialToolbar

/** View binding for res/layout/fragment_history.xml (the views the code uses). */
class FragmentHistoryBinding private constructor(
    val root: LinearLayout,
    val toolbar: MaterialToolbar,
    val llSearchview: LinearLayout,
    val edtSearchText: EditText,
    val ivClear: ImageView,
    val rvHistory: RecyclerView,
    val llLoading: LinearLayout,
    val llEmpty: LinearLayout,
    val tvFavoriteEmpty: TextView,
) {
    companion object {
        /**
         * Shortcut for a detached tree: the null parent means the root gets no parent-derived
         * layout params.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): FragmentHistoryBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentHistoryBinding {
            // parent is given only for layout params; attaching waits for the next step.
            val root = inflater.inflate(R.layout.fragment_history, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * Throws if the root is not a LinearLayout or any of the eight ids is missing.
         */
        @JvmStatic
        fun bind(view: View): FragmentHistoryBinding = FragmentHistoryBinding(
            view as LinearLayout,
            view.requireViewById(R.id.toolbar),
            view.requireViewById(R.id.ll_searchview),
            view.requireViewById(R.id.edt_search_text),
            view.requireViewById(R.id.iv_clear),
            view.requireViewById(R.id.rv_history),
            view.requireViewById(R.id.ll_loading),
            view.requireViewById(R.id.ll_empty),
            view.requireViewById(R.id.tv_favorite_empty),
        )
    }
}
