/*
 * Holds the favorites screen views: a toolbar, a RecyclerView, loading and empty-state
 * LinearLayouts, and the empty-state text, all found once under a LinearLayout root. Both inflate
 * overloads end in bind.
 */
package com.dordavex.inkacast.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dordavex.inkacast.R
import com.google.android.material.appbar.MaterialToolbar

/** View binding for res/layout/fragment_favorites.xml (the views the code uses). */
class FragmentFavoritesBinding private constructor(
    val root: LinearLayout,
    val toolbar: MaterialToolbar,
    val rvFavorites: RecyclerView,
    val llLoading: LinearLayout,
    val llEmpty: LinearLayout,
    val tvFavoriteEmpty: TextView,
) {
    companion object {
        /**
         * Passing a null parent means the root is inflated without parent layout params and is
         * never added to a parent here.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): FragmentFavoritesBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentFavoritesBinding {
            val root = inflater.inflate(R.layout.fragment_favorites, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * A root of another type throws ClassCastException, and each child id must be present or
         * requireViewById throws IllegalArgumentException.
         */
        @JvmStatic
        fun bind(view: View): FragmentFavoritesBinding = FragmentFavoritesBinding(
            view as LinearLayout,
            view.requireViewById(R.id.toolbar),
            view.requireViewById(R.id.rv_favorites),
            view.requireViewById(R.id.ll_loading),
            view.requireViewById(R.id.ll_empty),
            view.requireViewById(R.id.tv_favorite_empty),
        )
    }
}
