/*
 * Shows visited websites as RecyclerView rows, binding each row from filteredItems while items
 * keeps the full list. onCreateViewHolder stores the parent's context. onBindViewHolder then uses
 * that context for Glide, and VideoOrHistoryMenuClickListener reads it to inflate the history
 * popup, so a popup can only open after at least one row has been created. Each bind sets every
 * colour from darkTheme and attaches new click listeners that hold that row's website.
 */
package app.history

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.model.Website
import app.video.menu.VideoOrHistoryMenuClickListener
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.dordavex.inkacast.R
import com.dordavex.inkacast.databinding.HistoryItemBinding

/**
 * Visited websites. items holds them all; the rows show filteredItems (the search result).
 * A row tap opens the site, its options button opens the history popup.
 */
class HistoryAdapter(val items: MutableList<Website>, val listener: HistoryListener) :
    RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder>() {

    /**
     * Starts as a copy of items, so replacing or changing it leaves items untouched. The row count
     * and the positions being bound both come from this list.
     */
    var filteredItems: MutableList<Website> = items.toMutableList()
    var darkTheme: Boolean = false
    lateinit var context: Context

    inner class HistoryViewHolder(val binding: HistoryItemBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HistoryViewHolder {
        context = parent.context
        return HistoryViewHolder(HistoryItemBinding.inflate(LayoutInflater.from(context), parent, false))
    }

    override fun onBindViewHolder(holder: HistoryViewHolder, position: Int) {
        val website = filteredItems[position]
        holder.binding.tvWebpageName.text = website.name
        holder.binding.tvWebpageUrl.text = website.url

        Glide.with(context)
            .load(website.icon)
            .apply(RequestOptions().placeholder(R.drawable.ic_browser))
            .circleCrop()
            .into(holder.binding.ivWebpage)

        // Both theme branches set the background and all three text colours, so a recycled row
        // never keeps the other theme's colours.
        val textColor = Color.parseColor(if (darkTheme) "#F4F4F4" else "#FF434251")
        holder.binding.root.setBackgroundColor(Color.parseColor(if (darkTheme) "#202024" else "#F4F4F4"))
        holder.binding.tvWebpageName.setTextColor(textColor)
        holder.binding.tvWebpageUrl.setTextColor(textColor)
        holder.binding.ivOptions.setTextColor(textColor)

        holder.binding.root.setOnClickListener { listener.onUrlSelected(website) }
        holder.binding.ivOptions.setOnClickListener(VideoOrHistoryMenuClickListener(this, website, 1))
    }

    override fun getItemCount(): Int = filteredItems.size
}
