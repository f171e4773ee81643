package app.favorites

import app.model.Shortcut

/** What a favourite row reports: a tap opens the site, its check box deletes it. */
interface FavoriteListener {
    fun onFavoriteOpen(shortcut: Shortcut)
    fun onDeleteFavoriteClick(shortcut: Shortcut)
}
