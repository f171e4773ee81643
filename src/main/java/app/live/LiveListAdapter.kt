/*
 * Shows LiveStream entries as rows with a title and URL, colored by darkMode, and wires two taps.
 * A tap on the row reports onLiveSelected through LiveListClickListener. A tap on the options
 * button opens a popup via LiveListMenuListener, which reads this adapter's context and listener.
 * The context is stored in onCreateViewHolder, so the popup can open only after at least one row
 * has been created.
 */
package app.live

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dordavex.inkacast.databinding.VideoPlayedItemBinding
import app.model.LiveStream
import com.dordavex.inkacast.R

class LiveListAdapter(
    val items: ArrayList<LiveStream>,
    val listener: LiveListListener): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Set in onCreateViewHolder and read by LiveListMenuListener to inflate its popup.
     */
    lateinit var context: Context
    /**
     * Read on each bind, so changing it restyles only rows bound later.
     */
    var darkMode = false

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val holder = holder as LiveListViewHolder
        val live = items[position]

        holder.binding.let { binding ->
            with(binding) {
                tvTitle.text = live.title
                tvLink.text = live.url
                // The format label is hidden on every row. Both color branches below set every
                // styled view, so recycled rows do not keep an earlier theme.
                tvFormat.visibility = View.GONE
                if (darkMode) {
                    llBackground.setBackgroundColor(Color.parseColor("#202024"))
                    tvTitle.setTextColor(Color.parseColor("#F4F4F4"))
                    tvLink.setTextColor(Color.parseColor("#F4F4F4"))
                    ibOptions.setBackgroundColor(Color.parseColor("#202024"))
                    ibOptions.setColorFilter(Color.parseColor("#F4F4F4"))
                }
                else {
                    llBackground.setBackgroundColor(Color.parseColor("#F4F4F4"))
                    tvTitle.setTextColor(Color.parseColor("#FF434251"))
                    tvLink.setTextColor(Color.parseColor("#FF434251"))
                    ibOptions.setBackgroundColor(Color.parseColor("#F4F4F4"))
                    ibOptions.setColorFilter(Color.parseColor("#FF434251"))
                }
                root.setOnClickListener(LiveListClickListener(this@LiveListAdapter, live))
                ibOptions.setOnClickListener(LiveListMenuListener(this@LiveListAdapter, live))
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        context = parent.context
        return LiveListViewHolder(LayoutInflater.from(context).inflate(R.layout.video_played_item, parent, false))
    }

    override fun getItemCount()= items.size

    inner class LiveListViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        /**
         * The generated bind checks that the inflated video_played_item holds the required views
         * and throws if one is missing.
         */
        val binding = VideoPlayedItemBinding.bind(itemView)
    }
}
