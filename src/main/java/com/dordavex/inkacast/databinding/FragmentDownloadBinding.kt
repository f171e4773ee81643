/*
 * Wraps the download screen: a search bar with a menu icon, a text field, a clear icon and a media
 * route button, a RecyclerView for listed items, and an empty-state block with its text. bind
 * resolves all of them from a LinearLayout root in one pass. The only inflate overload needs a
 * parent argument, which may be null.
 */
package com.dordavex.inkacast.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.mediarouter.app.MediaRouteButton
import androidx.recyclerview.widget.RecyclerView
import com.dordavex.inkacast.R

/** View binding of res/layout/fragment_download.xml (what a build would generate), with the views DownloadFragment uses. */
class FragmentDownloadBinding private constructor(
    val root: LinearLayout,
    val llBrowserContainer: LinearLayout,
    val llSearchview: LinearLayout,
    val icMenu: ImageView,
    val edtSearchText: EditText,
    val ivClear: ImageView,
    val mediaRouteBtn: MediaRouteButton,
    val rvDownloadM3u8: RecyclerView,
    val llEmptyM3u8: LinearLayout,
    val tvFavoriteEmpty: TextView,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentDownloadBinding {
            // attachToRoot stays false, so the parent only contributes layout params.
            val root = inflater.inflate(R.layout.fragment_download, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(view: View): FragmentDownloadBinding {
            // root is passed twice, so llBrowserContainer is the root LinearLayout itself rather
            // than a child, and changing one changes the other.
            val root = view as LinearLayout
            return FragmentDownloadBinding(
                root,
                root,
                root.requireViewById(R.id.ll_searchview),
                root.requireViewById(R.id.ic_menu),
                root.requireViewById(R.id.edt_search_text),
                root.requireViewById(R.id.iv_clear),
                root.requireViewById(R.id.media_route_btn),
                root.requireViewById(R.id.rv_download_m3u8),
                root.requireViewById(R.id.ll_empty_m3u8),
                root.requireViewById(R.id.tv_favorite_empty),
            )
        }
    }
}
