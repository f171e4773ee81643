/*
 * Rx Action that removes one request's URL from the view model's pending URL set, then stores a
 * fresh copy so that set sees a new value and notifies listeners.
 */
package com.dordavex.inkacast.presentation.extractor

import io.reactivex.rxjava3.functions.Action
import okhttp3.Request

class RemoveUrlTask(
        val viewModel: VideoDetectionViewModel,
        val okHttpRequest: Request,
    ) : Action {
    override fun run() {
        val pendingUrls = viewModel.pendingUrls.get()
        pendingUrls?.remove(
            okHttpRequest.url.toString()
        )
        viewModel.pendingUrls.set(
            pendingUrls?.toMutableSet()
        )

    }
}
