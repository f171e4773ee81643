/*
 * Forwards a tap on one favorite to the adapter's listener, passing that favorite.
 */
package app.favorites

import android.view.View
import app.model.Shortcut

class FavoriteClickListener(val adapter: FavoritesAdapter, val favorite: Shortcut) : View.OnClickListener {
    override fun onClick(view: View) {
        adapter.listener.onFavoriteOpen(favorite)
    }
}
