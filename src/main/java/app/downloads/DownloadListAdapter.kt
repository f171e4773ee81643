/*
 * Shows downloads as RecyclerView rows. It keeps the full list alongside a separate visible copy,
 * and the rows are positioned by the visible copy. Binding a row fills in the title, a size scaled
 * to a readable unit and the type, applies the light or dark colours, and attaches fresh click
 * listeners for the item. Replacing the list resets both copies and redraws everything. Removing a
 * download drops it from both copies, but only a row that is currently visible is animated out.
 */
package app.downloads

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.model.Download
import app.video.actions.DeleteVideoClickListener
import app.video.menu.VideoMenuClickListener
import com.dordavex.inkacast.R
import com.dordavex.inkacast.databinding.DownloadItemVideoBinding

class DownloadListAdapter(
    items: ArrayList<Download>,
    val listener: DownloadActionListener
) : RecyclerView.Adapter<DownloadListAdapter.DownloadViewHolder>() {

    /**
     * Every download; visibleItems is the searched copy that the rows show.
     */
    var allItems: List<Download> = items
    /**
     * This is its own mutable copy, so removing rows from it never changes allItems.
     */
    var visibleItems: MutableList<Download> = allItems.toMutableList()
    /**
     * Read only in onBindViewHolder, so a change shows only on rows bound after it.
     */
    var darkMode = false

    class DownloadViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        // Looks up the row's child views, failing with the id of the first one that is missing
        val binding: DownloadItemVideoBinding = run {
            val root = view as ConstraintLayout
            // Each nested step moves missingId forward before its lookup, so a null result leaves
            // it naming that view.
            var missingId = R.id.iv_delete
            val deleteButton = ViewBindings.findChildViewById<ImageButton>(view, R.id.iv_delete)
            if (deleteButton != null) {
                missingId = R.id.iv_video
                val thumbnail = ViewBindings.findChildViewById<ImageView>(view, R.id.iv_video)
                if (thumbnail != null) {
                    missingId = R.id.tv_name_video
                    val nameView = ViewBindings.findChildViewById<TextView>(view, R.id.tv_name_video)
                    if (nameView != null) {
                        missingId = R.id.tv_size
                        val sizeView = ViewBindings.findChildViewById<TextView>(view, R.id.tv_size)
                        if (sizeView != null) {
                            missingId = R.id.tv_type
                            val typeView = ViewBindings.findChildViewById<TextView>(view, R.id.tv_type)
                            if (typeView != null) {
                                return@run DownloadItemVideoBinding(root, deleteButton, thumbnail, nameView, sizeView, typeView)
                            }
                        }
                    }
                }
            }
            val resourceName = view.resources.getResourceName(missingId)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DownloadViewHolder {
        // The row is inflated with attachToRoot false because RecyclerView attaches rows itself.
        return DownloadViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.download_item_video, parent, false))
    }

    override fun getItemCount(): Int = visibleItems.size

    override fun onBindViewHolder(holder: DownloadViewHolder, position: Int) {
        val item = visibleItems[position]
        with (holder.binding) {
            tvNameVideo.text = item.title
            // Each branch divides by the unit it names, so 1536 gives "1.50 KB" and 3221225472
            // gives "3.0 GB".
            tvSize.text = when {
                item.size < 1024 -> "${item.size} Bytes"
                item.size < 1024 * 1024 -> "%.2f KB".format(item.size / 1024.0)
                item.size < 1024 * 1024 * 1024 -> "%.2f MB".format(item.size / (1024.0 * 1024.0))
                // The L keeps the product a Long, because as an Int 1024 to the fourth power would
                // overflow.
                item.size < 1024L * 1024 * 1024 * 1024 -> "%.1f GB".format(item.size / (1024.0 * 1024.0 * 1024.0))
                else -> "%.1f TB".format(item.size / (1024.0 * 1024.0 * 1024.0 * 1024.0))
            }
            tvType.text = item.type

            (if (darkMode) "#202024" else "#F4F4F4").let { bg ->
                root.setBackgroundColor(Color.parseColor(bg))
                // The delete button gets the row's background so that it blends into the row in
                // either theme.
                ivDelete.setBackgroundColor(Color.parseColor(bg))
                ivDelete.setColorFilter(Color.parseColor("#FF8000"))
            }
            tvNameVideo.setTextColor(Color.parseColor(if (darkMode) "#F4F4F4" else "#FF434251"))

            // Holders are recycled, so the listeners are rebuilt on every bind to point at the
            // item now in this row.
            root.setOnClickListener(VideoMenuClickListener(this@DownloadListAdapter, 2, item))
            ivDelete.setOnClickListener(DeleteVideoClickListener(this@DownloadListAdapter, 1, item))
        }
    }

    /** Shows a new list of downloads, searched by nothing. */
    fun updateVideos(downloads: List<Download>) {
        allItems = downloads
        visibleItems = downloads.toMutableList()
        // The whole list is replaced, so every row is redrawn rather than animating individual
        // changes.
        notifyDataSetChanged()
    }

    fun setDarkTheme(isDarkTheme: Boolean) {
        // Nothing is redrawn here, so rows already on screen keep their old colours until they are
        // bound again.
        darkMode = isDarkTheme
    }

    /** Takes the download out of both lists. */
    fun removeDownload(download: Download) {
        // The minus operator builds a new list without the first occurrence of the download.
        allItems = allItems - download
        // The position is looked up in visibleItems because that is what the rows are indexed by.
        // If the download is not there, nothing is notified.
        val position = visibleItems.indexOf(download)
        if (position >= 0) {
            visibleItems.removeAt(position)
            notifyItemRemoved(position)
        }
    }
}
