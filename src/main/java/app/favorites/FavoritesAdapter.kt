/*
 * Binds Shortcut favorites into RecyclerView rows that show the name, the URL and a circle-cropped
 * icon loaded through Glide. Each bind recolors the row from isDarkMode and attaches new
 * listeners. A row tap goes through FavoriteClickListener to listener.onFavoriteOpen, and a
 * checkbox tap goes to DeleteFavoriteClickListener.
 */
package app.favorites

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dordavex.inkacast.databinding.FavoriteItemBinding
import app.model.Shortcut
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.dordavex.inkacast.R
import com.dordavex.inkacast.presentation.DeleteFavoriteClickListener

class FavoritesAdapter(val items: ArrayList<Shortcut>, val listener: FavoriteListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    inner class FavoriteViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val binding: FavoriteItemBinding = FavoriteItemBinding.bind(view)
    }

    /**
     * Set in onCreateViewHolder from the parent view, so it is already assigned when
     * onBindViewHolder passes it to Glide.
     */
    lateinit var context: Context
    /**
     * Read only while binding, so rows already on screen keep their old colors until they are
     * bound again.
     */
    var isDarkMode: Boolean = false

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        // The cast holds because onCreateViewHolder creates only FavoriteViewHolder instances,
        // whatever the view type.
        val favoriteHolder = holder as FavoriteViewHolder

        favoriteHolder.binding.tvWebpageName.text = item.name
        favoriteHolder.binding.tvWebpageUpdate.text = item.url

        // Cargar imagenes del favorito con Glide
        Glide.with(context)
            .load(item.icon)
            .apply(RequestOptions().centerCrop().placeholder(R.drawable.ic_browser))
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .circleCrop()
            .into(favoriteHolder.binding.ivWebpage)

        // Cambios dinamicos del tema de color
        val rowLayout = favoriteHolder.binding.llDeviceConnect
        val containerItem = favoriteHolder.binding.cvContainer
        // Both branches set the row and card backgrounds and return the text color, so a recycled
        // row never keeps the other theme's colors.
        val textColor = if (isDarkMode) {
            rowLayout.setBackgroundColor(Color.parseColor("#202024"))
            containerItem.setBackgroundColor(Color.parseColor("#202024"))
            Color.parseColor("#F4F4F4")
        } else {
            rowLayout.setBackgroundColor(Color.parseColor("#F4F4F4"))
            containerItem.setBackgroundColor(Color.parseColor("#F4F4F4"))
            Color.parseColor("#FF434251")
        }
        favoriteHolder.binding.tvWebpageName.setTextColor(textColor)
        favoriteHolder.binding.tvWebpageUpdate.setTextColor(textColor)

        // Listeners are replaced on every bind, so a recycled holder acts on its current item and
        // not on the one it showed before.
        favoriteHolder.binding.root.setOnClickListener(FavoriteClickListener(this, item))
        favoriteHolder.binding.cbFavorite.setOnClickListener(DeleteFavoriteClickListener(this, 1, item))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        context = parent.context
        // A finishing or destroyed activity gets a full row too: the holder binds its child views.
        val v: View = LayoutInflater.from(context).inflate(R.layout.favorite_item, parent, false)
        return FavoriteViewHolder(v)
    }
}
