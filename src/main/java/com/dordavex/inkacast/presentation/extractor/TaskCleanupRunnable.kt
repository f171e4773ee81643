package com.dordavex.inkacast.presentation.extractor

import io.reactivex.rxjava3.functions.Action
import okhttp3.Request

class TaskCleanupRunnable(
    private val viewModel: VideoDetectionViewModel,
    private val resourceRequest: Request,
    private val urlWithoutQuery: String
) : Action {
    override fun run() {
        // Under the view model's lock, as startDetection reads and writes the same set and map.
        synchronized(viewModel) {
            // detectedUrls is set to a copy of the detected URLs less this one.
            val detectedUrls = viewModel.detectedUrls.get()?.toMutableSet()
            // Removes by string form, so it must match the form stored at detection time.
            detectedUrls?.remove(resourceRequest.url.toString())
            viewModel.detectedUrls.set(detectedUrls?.toMutableSet())

            // Removal is keyed by the URL without its query, not by the request URL removed above.
            viewModel.activeSubscriptions.remove(urlWithoutQuery)
        }
    }
}
