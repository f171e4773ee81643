/*
 * Binds a list of Video items into RecyclerView rows, filling title, URL and type and colouring
 * each row from the darkMode flag. A tap on a row goes through VideoOrHistoryMenuClickListener to
 * the listener's onItemClick, and a tap on the options icon opens the play, cast and download
 * popup through VideoMenuClickListener.
 */
package app.video.menu

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dordavex.inkacast.databinding.VideoItemExtractBinding
import app.model.Video
import com.bumptech.glide.Glide
import com.dordavex.inkacast.R

class VideoListAdapter(
    videos: ArrayList<Video>,
    val listener: VideoActionListener,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val videos: ArrayList<Video> = videos
    /**
     * Set from the parent in onCreateViewHolder, and read by onBindViewHolder and the popup menu,
     * so neither may run before a holder has been created.
     */
    lateinit var context: Context
    /**
     * Read only at bind time, so rows already on screen keep their old colours until they are
     * rebound.
     */
    var darkMode: Boolean = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        context = parent.context
        val view = LayoutInflater.from(context).inflate(R.layout.video_item_extract, parent, false)
        return VideoViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as VideoViewHolder
        val video = videos[position]
        Glide.with(context).load(R.drawable.video).into(vh.binding.ivWebpage)

        vh.binding.tvVideoName.text = video.title
        vh.binding.tvVideoUrl.text = video.url
        vh.binding.tvVideoTypefile.text = video.type

        val bg = if (darkMode) "#202024" else "#F4F4F4"
        val text = if (darkMode) "#F4F4F4" else "#FF434251"
        vh.binding.llDeviceConnect.setBackgroundColor(Color.parseColor(bg))
        vh.binding.tvVideoName.setTextColor(Color.parseColor(text))
        vh.binding.tvVideoUrl.setTextColor(Color.parseColor(text))
        vh.binding.tvDownloaded.setTextColor(Color.parseColor(text))
        vh.binding.ivOptions.setBackgroundColor(Color.parseColor(bg))
        vh.binding.ivOptions.setColorFilter(Color.parseColor(text))

        // Kind 0 selects the video branch of each listener.
        vh.binding.root.setOnClickListener(VideoOrHistoryMenuClickListener(this, video, 0))
        vh.binding.ivOptions.setOnClickListener(VideoMenuClickListener(this, 0, video))
    }

    override fun getItemCount(): Int = videos.size

    inner class VideoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binding = VideoItemExtractBinding.bind(itemView)
    }
}
