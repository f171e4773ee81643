package com.dordavex.inkacast.presentation.activity_player

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

class CastSessionCallback(
    private val activity: PlayerActivity
): FullScreenContentCallback() {

    /**
     * adManager is cleared in both outcomes, so neither leaves it set, and both start the download.
     */
    override fun onAdDismissedFullScreenContent() {
        activity.adManager = null
        activity.startDownload(activity.videoUrl)
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        activity.adManager = null
        activity.startDownload(activity.videoUrl)
    }

    override fun onAdShowedFullScreenContent() {}

}
