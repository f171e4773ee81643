package app.folders

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dordavex.inkacast.databinding.FolderItemBinding
import folder.FolderItem

/**
 * Rows of video folders (name and number of videos); a tap reports the folder to listener.
 * isDarkTheme is the flag the folders screen passes in.
 */
class FolderAdapter(
    var folders: List<FolderItem>?,
    val listener: FolderClickListener
) : RecyclerView.Adapter<FolderAdapter.FolderViewHolder>() {

    var isDarkTheme = false

    fun refresh() {
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        FolderViewHolder(FolderItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: FolderViewHolder, position: Int) {
        val folder = folders!![position]
        with(holder.binding) {
            tvFolderName.text = folder.title
            tvNumberVideos.text = folder.numberVideos
            val textColor = Color.parseColor(if (isDarkTheme) "#F4F4F4" else "#202024")
            root.setBackgroundColor(Color.parseColor(if (isDarkTheme) "#202024" else "#F4F4F4"))
            tvFolderName.setTextColor(textColor)
            tvNumberVideos.setTextColor(textColor)
            root.setOnClickListener { listener.openFolder(folder) }
        }
    }

    override fun getItemCount() = folders?.size ?: 0

    class FolderViewHolder(val binding: FolderItemBinding) : RecyclerView.ViewHolder(binding.root)
}
