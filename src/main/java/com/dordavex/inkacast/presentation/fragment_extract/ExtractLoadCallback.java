/*
 * Load callback for one ExtractFragment, ad unit id and attempt count. The d override clears the
 * fragment's interstitialAd and interstitialLoading and schedules a RetryAdRunnable; the e
 * override stores the received object as interstitialAd and clears the loading flag.
 */
package com.dordavex.inkacast.presentation.fragment_extract;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.internal.ads.ud0;

import z6.i_2;

public final class ExtractLoadCallback extends ud0 {

    public final ExtractFragment fragment;
    public final int attempt;
    public final String adUnitId;

    public ExtractLoadCallback(ExtractFragment fragment, String adUnitId, int attempt) {
        this.fragment = fragment;
        this.adUnitId = adUnitId;
        this.attempt = attempt;
    }

    @Override
    public void d(i_2 loadAdError) {
        // Both fields are reset before the retry is posted, so during the 2000 ms wait the
        // fragment holds no interstitial and shows no load in progress.
        fragment.interstitialAd = null;
        fragment.interstitialLoading = false;

        // On failure a retry is posted to the main thread after 2000 ms, with the same adUnitId and
        // attempt count.
        new Handler(Looper.getMainLooper())
                .postDelayed(
                        new RetryAdRunnable(fragment, adUnitId, attempt),
                        2000
                );
    }

    @Override
    public void e(Object ad) {
        // The cast to i7.a_2 throws ClassCastException if e receives an object of any other type.
        fragment.interstitialAd = (i7.a_2) ad;
        fragment.interstitialLoading = false;
    }
}
