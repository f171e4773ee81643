/*
 * Observable source that runs video extraction for one request and emits exactly one VideoInfo,
 * then completes. Any throwable from extraction is printed and logged, and VideoInfo("") is
 * emitted in its place, so subscribers never get onError from extraction.
 */
package com.dordavex.inkacast.presentation.extractor

import android.util.Log
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.ObservableOnSubscribe
import okhttp3.Request

class ResourceFetchSubscriber(
    val viewModel: VideoDetectionViewModel,
    val resourceRequest: Request,
    val isRegular: Boolean
) : ObservableOnSubscribe<VideoInfo> {
    override fun subscribe(emitter: ObservableEmitter<VideoInfo>) {
        var info: VideoInfo? = null
        try {
            info = viewModel.videoExtractor.extractVideoInfo(resourceRequest, isRegular)
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
            Log.d("testdtetete", throwable.toString())

        }
        emitter.onNext(info ?: VideoInfo(""))
        emitter.onComplete()

    }

}
