package com.dordavex.inkacast.presentation.activity_player;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public final class InterstitialLoadCallback extends InterstitialAdLoadCallback {

    public final PlayerActivity activity;

    public InterstitialLoadCallback(PlayerActivity activity) { this.activity = activity; }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        // On failure interstitialAd becomes null, so readers must check it before use.
        activity.setInterstitialAd(null);
        activity.setAdLoading(false);
    }

    @Override
    public void onAdLoaded(InterstitialAd ad) {
        activity.setInterstitialAd(ad);
        // Both outcomes clear isAdLoading.
        activity.setAdLoading(false);
    }
}
