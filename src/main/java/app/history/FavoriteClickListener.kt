package app.history

import android.view.View
import android.widget.PopupWindow
import app.model.Website

/** The history popup's "favourite" entry: reports the row's website, then closes the popup. */
class FavoriteClickListener(
    val adapter: HistoryAdapter,
    val website: Website,
    val popupWindow: PopupWindow,
) : View.OnClickListener {
    override fun onClick(v: View) {
        adapter.listener.onFavoriteAdded(website)
        popupWindow.dismiss()
    }
}
