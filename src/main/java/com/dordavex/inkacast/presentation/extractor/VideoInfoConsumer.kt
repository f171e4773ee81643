/*
 * Writes each VideoInfo it accepts to a debug log line, then passes it to the view model through
 * pushNewVideoInfo.
 */
package com.dordavex.inkacast.presentation.extractor

import android.util.Log
import io.reactivex.rxjava3.functions.Consumer

class VideoInfoConsumer(
    private val viewModel: VideoDetectionViewModel
) : Consumer<VideoInfo> {
    override fun accept(info: VideoInfo) {
        Log.d("testdtetete", info.toString())
        viewModel.pushNewVideoInfo(info)
    }
}
