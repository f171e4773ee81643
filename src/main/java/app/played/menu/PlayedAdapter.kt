/*
 * Binds a list of played videos into RecyclerView rows showing title, URL and type, coloured for
 * dark or light mode. Tapping a row passes the adapter, the value 1 and the video to
 * ReloadOrVideoClickListener. The options button opens the popup from OptionsClickListener, whose
 * entries call back into listener. The adapter exposes its context and listener so these click
 * handlers can reach them.
 */
package app.played.menu

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dordavex.inkacast.databinding.VideoPlayedItemBinding
import app.model.Video
import com.dordavex.inkacast.R
import com.dordavex.inkacast.presentation.ReloadOrVideoClickListener

class PlayedAdapter(
    val videos: ArrayList<Video>, val listener: VideoActionListener
) :
    RecyclerView.Adapter<PlayedAdapter.PlayedViewHolder>() {

    /**
     * Set from the parent in onCreateViewHolder, so it is uninitialised until the first row is
     * created. OptionsClickListener reads it to inflate its popup.
     */
    lateinit var context: Context

    /**
     * Read only when a row is bound, so changing it restyles rows already on screen only after
     * they are rebound.
     */
    var darkMode: Boolean = false

    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): PlayedViewHolder {
        context = parent.context
        val inflater = LayoutInflater.from(context)

        val itemView = inflater.inflate(R.layout.video_played_item, parent, false)
        return PlayedViewHolder(itemView)
    }

    inner class PlayedViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val binding = VideoPlayedItemBinding.bind(view)
    }

    override fun onBindViewHolder(holder: PlayedViewHolder, position: Int) {
        val item = videos[position]

        with(holder.binding) {
            tvTitle.text = item.title
            tvLink.text = item.url
            tvFormat.text = item.type

            if (darkMode) {
                llBackground.setBackgroundColor(Color.parseColor("#202024"))
                tvTitle.setTextColor(Color.parseColor("#F4F4F4"))
                tvLink.setTextColor(Color.parseColor("#F4F4F4"))
                ibOptions.setBackgroundColor(Color.parseColor("#202024"))
                ibOptions.setColorFilter(Color.parseColor("#F4F4F4"))
            } else {
                llBackground.setBackgroundColor(Color.parseColor("#F4F4F4"))
                tvTitle.setTextColor(Color.parseColor("#FF434251"))
                tvLink.setTextColor(Color.parseColor("#FF434251"))
                ibOptions.setBackgroundColor(Color.parseColor("#F4F4F4"))
                ibOptions.setColorFilter(Color.parseColor("#FF434251"))
            }

            root.setOnClickListener(ReloadOrVideoClickListener(this@PlayedAdapter, 1, item))
            ibOptions.setOnClickListener(OptionsClickListener(this@PlayedAdapter, item))
        }
    }

    override fun getItemCount(): Int = videos.size
}
