/*
 * Once the ads SDK reports initialization, starts loading one interstitial ad for PlayerActivity.
 * It reads and sets PlayerActivity's isAdLoading and interstitialAd fields, and
 * InterstitialLoadCallback receives the load result.
 */
package com.dordavex.inkacast.presentation.activity_player

import com.dordavex.inkacast.R
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener
import com.google.android.gms.ads.interstitial.InterstitialAd

class AdsInitializedListener(private val activity:PlayerActivity): OnInitializationCompleteListener {
    override fun onInitializationComplete(status: InitializationStatus) {
        if (!activity.isAdLoading && activity.interstitialAd == null) {
            // The flag is set before load starts, so a repeated initialization callback skips a
            // second request while one is pending.
            activity.isAdLoading = true
            val build = AdRequest.Builder().build()
            InterstitialAd.load(
                activity,
                activity.getString(R.string.interstitialAdExtract),
                build,
                InterstitialLoadCallback(activity)
            );
        }
    }
}
