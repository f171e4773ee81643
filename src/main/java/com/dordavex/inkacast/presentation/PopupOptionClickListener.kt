package com.dordavex.inkacast.presentation

import android.view.View
import android.widget.PopupWindow
import com.dordavex.inkacast.R
import app.favorites.FavoritesAdapter
import app.model.Shortcut

/**
 * type 0 expects a MainActivity owner and a PopupWindow extra. Any other type expects a
 * FavoritesAdapter owner and a Shortcut extra.
 */
class PopupOptionClickListener(
    private val owner: Any,
    private val type: Int,
    private val extra: Any
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (type) {
            0 -> {
                val activity = owner as MainActivity
                val popupWindow = extra as PopupWindow
                // Hides the progress bar, loads the googleurl string resource, then dismisses the
                // popup.
                activity.mBinding.progressBar.visibility = View.GONE
                activity.dynamicWebView.loadUrl(activity.getString(R.string.googleurl))
                popupWindow.dismiss()
            }
            else -> {
                val owner = owner as FavoritesAdapter
                val item = extra as Shortcut
                owner.listener.onFavoriteClick(item)
            }
        }
    }

}
