package com.dordavex.inkacast.presentation.activity_player

import com.dordavex.inkacast.R

class InterstitialAdListener(private val activity:PlayerActivity): e7.b {
    override fun a(status: e7.a_2?) {
        // Starts at most one load. It is skipped while a load is running or an ad is already held.
        if (!activity.isAdLoading && activity.interstitialAd == null) {
            activity.isAdLoading = true
            val build = z6.d_2(z6.d_2.a_2())
            i7.a_2.b(
                activity,
                activity.getString(R.string.interstitialAdExtract),
                build,
                VideoLoadCallback(activity)
            );
        }
    }
}
