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
import app.model.Download
import app.video.actions.DeleteVideoClickListener
import app.video.menu.VideoMenuClickListener
import com.bumptech.glide.request.RequestOptions
import com.google.android.gms.internal.ads.fp0
import com.dordavex.inkacast.R

class VideoListAdapter(
    items: ArrayList<Download>,
    val listener: VideoActionListener
) : RecyclerView.Adapter<VideoListAdapter.VideoViewHolder>() {

    /**
     * Holds the caller's list itself; visibleItems is a separate copy, so removing a row from one
     * leaves the other unchanged.
     */
    val allItems: List<Download> = items
    var visibleItems: MutableList<Download> = allItems.toMutableList()
    /**
     * Read only while binding, so rows already on screen keep their colours until they are bound
     * again.
     */
    var darkMode = false

    class VideoViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        // Looks up the row's child views, failing with the id of the first one that is missing
        val binding: fp0 = run {
            // A root that is not a ConstraintLayout fails here with a ClassCastException, before
            // any child lookup.
            val root = view as ConstraintLayout
            var missingId = R.id.iv_delete
            val deleteButton = com.google.firebase.b.j(view, R.id.iv_delete) as ImageButton?
            if (deleteButton != null) {
                missingId = R.id.iv_video
                val thumbnail = com.google.firebase.b.j(view, R.id.iv_video) as ImageView?
                if (thumbnail != null) {
                    missingId = R.id.tv_name_video
                    val nameView = com.google.firebase.b.j(view, R.id.tv_name_video) as TextView?
                    if (nameView != null) {
                        missingId = R.id.tv_size
                        val sizeView = com.google.firebase.b.j(view, R.id.tv_size) as TextView?
                        if (sizeView != null) {
                            missingId = R.id.tv_type
                            val typeView = com.google.firebase.b.j(view, R.id.tv_type) as TextView?
                            if (typeView != null) {
                                return@run fp0(root, root, deleteButton, thumbnail, nameView, sizeView, typeView)
                            }
                        }
                    }
                }
            }
            val resourceName = view.resources.getResourceName(missingId)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }
        companion object { const val VIEW_TYPE = 0 }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoViewHolder {
        // attachToRoot is false because RecyclerView adds the row itself; the parent only supplies
        // layout params.
        return VideoViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.download_item_video, parent, false))
    }

    /**
     * Positions index visibleItems, so changing that list needs a matching notify call.
     */
    override fun getItemCount(): Int = visibleItems.size

    override fun onBindViewHolder(holder: VideoViewHolder, position: Int) {
        val item = visibleItems[position]
        with (holder.binding) {
            (e as TextView).text = item.title
            (f as TextView).text = when {
                // Units step by 1024: 1536 shows "1.50 KB" and 5368709120 shows "5.0 GB". Numbers
                // use the default locale's decimal separator.
                item.size < 1024 -> "${item.size} Bytes"
                item.size < 1024 * 1024 -> "%.2f KB".format(item.size / 1024.0)
                item.size < 1024 * 1024 * 1024 -> "%.2f MB".format(item.size / (1024.0 * 1024.0))
                // The Long literal keeps 1024^4 from overflowing Int.
                item.size < 1024L * 1024 * 1024 * 1024 -> "%.1f GB".format(item.size / (1024.0 * 1024.0 * 1024.0))
                else -> "%.1f TB".format(item.size / (1024.0 * 1024.0 * 1024.0 * 1024.0))
            }
            (g as TextView).text = item.type

            (if (darkMode) "#202024" else "#F4F4F4").let { bg ->
                (b as ConstraintLayout).setBackgroundColor(Color.parseColor(bg))
                (c as ImageButton).setBackgroundColor(Color.parseColor(bg))
                (c as ImageButton).setColorFilter(Color.parseColor("#FF8000"))
            }
            (e as TextView).setTextColor(Color.parseColor(if (darkMode) "#F4F4F4" else "#FF434251"))

            (a as ConstraintLayout).setOnClickListener(VideoMenuClickListener(this@VideoListAdapter, 2, item))
            (c as ImageButton).setOnClickListener(DeleteVideoClickListener(this@VideoListAdapter, 1, item))

            val requestOptions = RequestOptions()
            requestOptions.l()
            requestOptions.e(R.drawable.loader_anim)
        }
    }
}
