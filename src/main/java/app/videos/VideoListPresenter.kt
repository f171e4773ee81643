package app.videos

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.video.VideoLocal
import com.dordavex.inkacast.databinding.VideoLocalItemBinding

/**
 * Rows of a folder's videos: a tap plays the video, the options button opens the play/cast/info
 * popup. setCasting carries the screen's dark-theme flag.
 */
class VideoListPresenter(
    val videos: MutableList<VideoLocal>,
    val listener: VideoDownloadCallback
) : RecyclerView.Adapter<VideoListPresenter.VideoViewHolder>() {

    /**
     * Set in onCreateViewHolder; OptionsMenuListener inflates its popup with it.
     */
    lateinit var mContext: Context
    private var isDarkMode = false

    fun setCasting(isDarkMode: Boolean) {
        this.isDarkMode = isDarkMode
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoViewHolder {
        mContext = parent.context
        return VideoViewHolder(VideoLocalItemBinding.inflate(LayoutInflater.from(mContext), parent, false))
    }

    override fun onBindViewHolder(holder: VideoViewHolder, position: Int) {
        val video = videos[position]
        with(holder.binding) {
            tvTitle.text = video.title
            val textColor = Color.parseColor(if (isDarkMode) "#F4F4F4" else "#FF434251")
            root.setBackgroundColor(Color.parseColor(if (isDarkMode) "#202024" else "#F4F4F4"))
            tvTitle.setTextColor(textColor)
            ivOptions.setColorFilter(textColor)
            root.setOnClickListener(LocalVideoClickListener(this@VideoListPresenter, video))
            ivOptions.setOnClickListener(OptionsMenuListener(this@VideoListPresenter, video))
        }
    }

    override fun getItemCount() = videos.size

    class VideoViewHolder(val binding: VideoLocalItemBinding) : RecyclerView.ViewHolder(binding.root)
}
