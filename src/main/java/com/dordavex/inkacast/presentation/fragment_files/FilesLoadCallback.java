package com.dordavex.inkacast.presentation.fragment_files;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.internal.ads.ud0;

import z6.i_2;

public final class FilesLoadCallback extends ud0 {
    public final int attempt;
    public final FilesFragment fragment;
    public final String path;

    public FilesLoadCallback(FilesFragment fragment, String path, int attempt) {
        this.fragment = fragment;
        this.path = path;
        this.attempt = attempt;
    }

    @Override // ud0
    public void d(i_2 error) {
        this.fragment.interstitialAd = null;
        this.fragment.isAdLoading = false;
        // On failure AdDelayRunnable is posted to the main looper after 2000 ms, with the same
        // path and attempt count.
        new Handler(Looper.getMainLooper()).postDelayed(new AdDelayRunnable(this.fragment, this.path, this.attempt), 2000L);
    }

    @Override // ud0
    public void e(Object ad) {
        // On success the ad is stored and isAdLoading is cleared, and no retry is scheduled.
        this.fragment.interstitialAd = (i7.a_2) ad;
        this.fragment.isAdLoading = false;
        Log.d("ADTEST", "loaded");
    }
}
