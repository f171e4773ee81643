/*
 * Binds a CardView item holding a LinearLayout, an image, two text views and a checkbox. Only the
 * three-argument inflate is offered, and it hands off to bind.
 */
package com.dordavex.inkacast.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.dordavex.inkacast.R

/** View binding for res/layout/favorite_item.xml (the views the code uses). */
class FavoriteItemBinding private constructor(
    val root: CardView,
    val cvContainer: CardView,
    val llDeviceConnect: LinearLayout,
    val ivWebpage: ImageView,
    val tvWebpageName: TextView,
    val tvWebpageUpdate: TextView,
    val cbFavorite: CheckBox,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FavoriteItemBinding {
            val root = inflater.inflate(R.layout.favorite_item, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * root and cvContainer are the same CardView, so a listener or style set through either
         * one affects the whole card. The remaining ids must exist, or requireViewById throws
         * IllegalArgumentException.
         */
        @JvmStatic
        fun bind(view: View): FavoriteItemBinding = FavoriteItemBinding(
            view as CardView,
            view,
            view.requireViewById(R.id.ll_device_connect),
            view.requireViewById(R.id.iv_webpage),
            view.requireViewById(R.id.tv_webpage_name),
            view.requireViewById(R.id.tv_webpage_update),
            view.requireViewById(R.id.cb_favorite),
        )
    }
}
