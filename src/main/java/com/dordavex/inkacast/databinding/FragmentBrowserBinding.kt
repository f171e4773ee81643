/*
 * Collects the browser screen's views: a WebView, a search field with clear and search icons,
 * another icon next to a media route button, menu, back, next and options icons, and a card with a
 * close icon. Either inflate overload inflates into a FrameLayout root and passes it to bind,
 * which resolves all twelve children.
 */
package com.dordavex.inkacast.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.cardview.widget.CardView
import androidx.mediarouter.app.MediaRouteButton
import com.dordavex.inkacast.R

/** View binding for res/layout/fragment_browser.xml (the views the code uses). */
class FragmentBrowserBinding private constructor(
    val root: FrameLayout,
    val webview: WebView,
    val edtSearchText: EditText,
    val ivClear: ImageView,
    val ivLupa: ImageView,
    val ivDlna: ImageView,
    val mediaRouteBtn: MediaRouteButton,
    val icMenu: ImageView,
    val icBackPage: ImageView,
    val icNextPage: ImageView,
    val icOptions: ImageView,
    val cardFounded: CardView,
    val ivClose: ImageView,
) {
    companion object {
        /**
         * The one-argument form passes a null parent, so the root is built without layout params
         * from any parent.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): FragmentBrowserBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentBrowserBinding {
            val root = inflater.inflate(R.layout.fragment_browser, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * Each requireViewById throws IllegalArgumentException when its id is missing. Its type
         * comes from the constructor parameter, so a view of another class throws
         * ClassCastException.
         */
        @JvmStatic
        fun bind(view: View): FragmentBrowserBinding = FragmentBrowserBinding(
            view as FrameLayout,
            view.requireViewById(R.id.webview),
            view.requireViewById(R.id.edt_search_text),
            view.requireViewById(R.id.iv_clear),
            view.requireViewById(R.id.iv_lupa),
            view.requireViewById(R.id.iv_dlna),
            view.requireViewById(R.id.media_route_btn),
            view.requireViewById(R.id.ic_menu),
            view.requireViewById(R.id.ic_back_page),
            view.requireViewById(R.id.ic_next_page),
            view.requireViewById(R.id.ic_options),
            view.requireViewById(R.id.card_founded),
            view.requireViewById(R.id.iv_close),
        )
    }
}
