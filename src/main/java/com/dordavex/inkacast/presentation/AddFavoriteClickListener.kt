/*
 * Saves the web view's current page as a favorite: it builds a Shortcut from the page URL, title,
 * timestamps and a favicon address, then hands it to the favorites view model. It then shows a
 * toast and closes the popup.
 */
package com.dordavex.inkacast.presentation

import android.view.View
import android.widget.PopupWindow
import android.widget.Toast
import com.dordavex.inkacast.R
import app.model.Shortcut

class AddFavoriteClickListener(
    private val activity: MainActivity,
    private val popupWindow: PopupWindow
) :
    View.OnClickListener {
    override fun onClick(p0: View?) {
        activity.dynamicWebView.apply {
            val url = this.url.toString()
            val title = this.title.toString()
            val dateAdded = System.currentTimeMillis()
            val id = System.currentTimeMillis()
            // The favicon address is the favicon service URL with the page URL appended unencoded.
            val photoUrl = "https://www.google.com/s2/favicons?sz=64&domain_url=" + this.url
            val favorite = Shortcut(url, title, dateAdded, id, photoUrl)
            activity.mFavoriteViewModel.addFavorite(favorite)
        }
        Toast.makeText(activity, activity.getString(R.string.added_favorite), Toast.LENGTH_SHORT)
            .show()
        popupWindow.dismiss()
    }
}
