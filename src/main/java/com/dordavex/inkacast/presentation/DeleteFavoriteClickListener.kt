package com.dordavex.inkacast.presentation

import android.view.View
import app.favorites.FavoritesAdapter
import app.model.Shortcut

/**
 * The favourite row's delete button (FavoritesAdapter builds it with type 1): a FavoritesAdapter
 * owner and a Shortcut extra.
 */
class DeleteFavoriteClickListener(
    private val owner: Any,
    private val type: Int,
    private val extra: Any
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (type) {
            else -> {
                val owner = owner as FavoritesAdapter
                val item = extra as Shortcut
                owner.listener.onDeleteFavoriteClick(item)
            }
        }
    }

}
