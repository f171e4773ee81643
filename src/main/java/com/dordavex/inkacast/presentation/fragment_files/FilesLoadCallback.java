/*
 * Interstitial load callback for FilesFragment that records the outcome of one load: success
 * stores the ad and clears the loading flag, failure clears both before a delayed retry.
 */
package com.dordavex.inkacast.presentation.fragment_files;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public final class FilesLoadCallback extends InterstitialAdLoadCallback {
    /**
     * attempt is only passed on to AdDelayRunnable; this class never changes it.
     */
    public final int attempt;
    public final FilesFragment fragment;
    public final String adUnitId;

    public FilesLoadCallback(FilesFragment fragment, String adUnitId, int attempt) {
        this.fragment = fragment;
        this.adUnitId = adUnitId;
        this.attempt = attempt;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError error) {
        // The ad reference is nulled before the retry is scheduled, so no earlier ad stays in the
        // fragment during the wait.
        this.fragment.setInterstitialAd(null);
        this.fragment.setAdLoading(false);
        // On failure AdDelayRunnable is posted to the main looper after 2000 ms, with the same
        // adUnitId and attempt count.
        new Handler(Looper.getMainLooper()).postDelayed(new AdDelayRunnable(this.fragment, this.adUnitId, this.attempt), 2000L);
    }

    @Override
    public void onAdLoaded(InterstitialAd ad) {
        this.fragment.setInterstitialAd(ad);
        // The loading flag is cleared only after the ad is stored, keeping the order ad set, then
        // not loading.
        this.fragment.setAdLoading(false);
        // Debug line under tag ADTEST marks each successful load.
        Log.d("ADTEST", "loaded");
    }
}
