/*
 * Binds each VideoLocal in videos to a row by position, and the row count also comes from videos.
 * The theme flag is read at bind time. Each bind attaches new LocalVideoClickListener and
 * OptionsMenuListener instances that carry that row's video.
 */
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
 * popup. setDarkMode picks the rows' colours (the screen's dark-theme flag).
 */
class LocalVideoAdapter(
    val videos: MutableList<VideoLocal>,
    val listener: LocalVideoActionListener
) : RecyclerView.Adapter<LocalVideoAdapter.VideoViewHolder>() {

    /**
     * Set in onCreateViewHolder; OptionsMenuListener inflates its popup with it.
     */
    lateinit var mContext: Context
    private var isDarkMode = false

    /**
     * Only stores the flag and does not rebind, so rows already on screen keep their colours until
     * they are bound again.
     */
    fun setDarkMode(isDarkMode: Boolean) {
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
            // Every bind sets the background, title colour and icon tint for the current theme, so
            // recycled rows lose the colours of the previous theme.
            val textColor = Color.parseColor(if (isDarkMode) "#F4F4F4" else "#FF434251")
            root.setBackgroundColor(Color.parseColor(if (isDarkMode) "#202024" else "#F4F4F4"))
            tvTitle.setTextColor(textColor)
            ivOptions.setColorFilter(textColor)
            root.setOnClickListener(LocalVideoClickListener(this@LocalVideoAdapter, video))
            ivOptions.setOnClickListener(OptionsMenuListener(this@LocalVideoAdapter, video))
        }
    }

    override fun getItemCount() = videos.size

    class VideoViewHolder(val binding: VideoLocalItemBinding) : RecyclerView.ViewHolder(binding.root)
}
