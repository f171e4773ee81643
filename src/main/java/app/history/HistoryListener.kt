package app.history

import app.model.Website

/** What a history row reports: open, add to favourites, share, delete. */
interface HistoryListener {
    fun onUrlSelected(website: Website)
    fun onFavoriteAdded(website: Website)
    fun onShare(website: Website)
    fun onItemRemoved(website: Website)
}
