/*
 * Hides the loading view, then shows the fragment's loaded interstitial with a callback holding
 * this video and type, or, with no ad loaded, calls handleAction straight away.
 */
package com.dordavex.inkacast.presentation.fragment_extract

import android.view.View
import app.model.Video

class DownloadAfterAdRunnable(
    private val fragment: ExtractFragment,
    private val video: Video,
    private val type: String
) : Runnable {
    override fun run() {
        fragment.binding.loadingView.visibility = View.GONE
        val ad = fragment.interstitialAd
        if (ad != null) {
            ad.setCallback(ExtractRetryCallback(fragment, video, type))
            fragment.interstitialAd?.show(fragment.requireActivity())
        } else {
            fragment.handleAction(video, type)
        }
    }
}
