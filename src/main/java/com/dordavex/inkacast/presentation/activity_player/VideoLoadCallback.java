package com.dordavex.inkacast.presentation.activity_player;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public final class VideoLoadCallback extends InterstitialAdLoadCallback {

    public final PlayerActivity activity;

    public VideoLoadCallback(PlayerActivity activity) { this.activity = activity; }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        // On failure adManager becomes null, so readers must check it before use.
        activity.setAdManager(null);
        activity.setPendingFlag(false);
    }

    @Override
    public void onAdLoaded(InterstitialAd ad) {
        activity.setAdManager(ad);
        // Both outcomes clear pendingFlag.
        activity.setPendingFlag(false);
    }
}
