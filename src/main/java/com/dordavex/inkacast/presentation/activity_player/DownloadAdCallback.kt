package com.dordavex.inkacast.presentation.activity_player

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

class DownloadAdCallback(
    private val activity: PlayerActivity
): FullScreenContentCallback() {

    /**
     * interstitialAd is cleared in both outcomes, so neither leaves it set, and both start the download.
     */
    override fun onAdDismissedFullScreenContent() {
        activity.interstitialAd = null
        activity.startDownload(activity.videoUrl)
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        activity.interstitialAd = null
        activity.startDownload(activity.videoUrl)
    }

    override fun onAdShowedFullScreenContent() {}

}
