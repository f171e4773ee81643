/*
 * Gives typed access to an existing video_item_extract row, and since it has no inflate, the
 * caller supplies the view. llDeviceConnect is not looked up but is the root itself, while the
 * other six views are found by id.
 */
package com.dordavex.inkacast.databinding

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dordavex.inkacast.R

/** View binding for res/layout/video_item_extract.xml (the views the code uses). */
class VideoItemExtractBinding private constructor(
    val root: LinearLayout,
    val llDeviceConnect: LinearLayout,
    val ivWebpage: ImageView,
    val tvVideoName: TextView,
    val tvVideoUrl: TextView,
    val tvVideoTypefile: TextView,
    val tvDownloaded: TextView,
    val ivOptions: ImageView,
) {
    companion object {
        /**
         * Throws if the view is not a LinearLayout or one of the six ids is missing.
         */
        @JvmStatic
        fun bind(view: View): VideoItemExtractBinding = VideoItemExtractBinding(
            view as LinearLayout,
            view,
            view.requireViewById(R.id.iv_webpage),
            view.requireViewById(R.id.tv_video_name),
            view.requireViewById(R.id.tv_video_url),
            view.requireViewById(R.id.tv_video_typefile),
            view.requireViewById(R.id.tv_downloaded),
            view.requireViewById(R.id.iv_options),
        )
    }
}
