/*
 * Shows each LiveItem as a row with its title and a Glide-loaded logo, colored by the darkMode
 * flag, and reports a tap on the row to the listener through LiveItemClickListener.
 * onCreateViewHolder stores the parent's context in mContext and builds a LiveViewHolder, whose
 * init looks up each required child view by hand and throws if one is absent. onBindViewHolder
 * then uses that context for Glide and that binding for the views. mContext is lateinit, so a bind
 * before any create would throw.
 */
package app.live

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import channels.LiveItem
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.dordavex.inkacast.R
import com.dordavex.inkacast.databinding.LiveItemBinding

class LiveAdapter(
    val items: ArrayList<LiveItem>,
    val listener: LiveListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holds the context of the parent most recently passed to onCreateViewHolder, and the Glide
     * requests in onBindViewHolder are tied to it.
     */
    lateinit var mContext: Context
    /**
     * Read on every bind, so changing it restyles only rows bound afterwards.
     */
    var darkMode = false

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val holder = holder as LiveViewHolder
        val live = items[position]
        holder.binding.let {
            with(it) {
                with(live) {
                    tvLiveName.text = title
                    // The default options supply the placeholder shown until the logo arrives, and
                    // they are set on the request manager before load so this request picks them
                    // up.
                    val options = RequestOptions()
                    options.centerCrop()
                    options.placeholder(R.drawable.video)
                    val requestManager = Glide.with(mContext)
                    requestManager.setDefaultRequestOptions(options)
                    requestManager.load(logo)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .into(ivLive)
                    ivOptions.visibility = View.GONE

                    // Both branches set every colored view, so a recycled row never keeps the
                    // other theme's colors from an earlier bind.
                    if (darkMode) {
                        llDeviceConnect.setBackgroundColor(Color.parseColor("#202024"))
                        liveContainer.setBackgroundColor(Color.parseColor("#202024"))
                        tvLiveName.setTextColor(Color.parseColor("#F4F4F4"))
                        tvLiveDescription.setTextColor(Color.parseColor("#F4F4F4"))
                        ivOptions.setBackgroundColor(Color.parseColor("#202024"))
                        ivOptions.setColorFilter(Color.parseColor("#F4F4F4"))
                    }
                    else {
                        llDeviceConnect.setBackgroundColor(Color.parseColor("#F4F4F4"))
                        liveContainer.setBackgroundColor(Color.parseColor("#F4F4F4"))
                        tvLiveName.setTextColor(Color.parseColor("#FF434251"))
                        tvLiveDescription.setTextColor(Color.parseColor("#FF434251"))
                        ivOptions.setBackgroundColor(Color.parseColor("#F4F4F4"))
                        ivOptions.setColorFilter(Color.parseColor("#FF434251"))
                    }
                    // Inside with(live) the plain this is the LiveItem, so the listener gets this
                    // adapter and the item at this position, and each bind replaces the previous
                    // listener.
                    root.setOnClickListener(LiveItemClickListener(this@LiveAdapter, this))
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        mContext = parent.context
        return LiveViewHolder(LayoutInflater.from(mContext).inflate(R.layout.live_item, parent, false))
    }

    override fun getItemCount()= items.size

    inner class LiveViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val binding: LiveItemBinding

        /**
         * Looks the views up in a fixed order and moves id forward before each lookup, and the
         * binding is built only when all six are found. For example, if iv_live and iv_options
         * exist but ll_device_connect does not, id stops at R.id.ll_device_connect and the
         * exception names that resource.
         */
        init {
            var id = R.id.iv_live
            var bound: LiveItemBinding? = null
            val ivLive = ViewBindings.findChildViewById<View>(itemView, R.id.iv_live) as ImageView?
            if (ivLive != null) {
                id = R.id.iv_options
                val ivOptions = ViewBindings.findChildViewById<View>(itemView, R.id.iv_options) as ImageButton?
                if (ivOptions != null) {
                    // The cast throws ClassCastException if the layout's root is not a
                    // LinearLayout, and the same root is passed to the binding in two positions.
                    val root = itemView as LinearLayout
                    id = R.id.ll_device_connect
                    val llDeviceConnect = ViewBindings.findChildViewById<View>(itemView, R.id.ll_device_connect) as LinearLayout?
                    if (llDeviceConnect != null) {
                        id = R.id.tile_divider
                        val tileDivider: View? = ViewBindings.findChildViewById<View>(itemView, R.id.tile_divider)
                        if (tileDivider != null) {
                            id = R.id.tv_live_description
                            val tvLiveDescription = ViewBindings.findChildViewById<View>(itemView, R.id.tv_live_description) as TextView?
                            if (tvLiveDescription != null) {
                                id = R.id.tv_live_name
                                val tvLiveName = ViewBindings.findChildViewById<View>(itemView, R.id.tv_live_name) as TextView?
                                if (tvLiveName != null) {
                                    bound = LiveItemBinding(root, ivLive, ivOptions, root, llDeviceConnect, tileDivider, tvLiveDescription, tvLiveName)
                                }
                            }
                        }
                    }
                }
            }
            // id holds the first required view that was not found
            binding = bound ?: throw NullPointerException(
                "Missing required view with ID: " + itemView.resources.getResourceName(id))
        }
    }
}
