/*
 * Callback bound to one ExtractFragment, video and url: l clears interstitialAd and then runs
 * handleAction with the saved video and url, m only clears interstitialAd, and q does nothing.
 */
package com.dordavex.inkacast.presentation.fragment_extract;

import androidx.fragment.app.y_2;

import app.model.Video;

public final class ExtractRetryCallback extends y_2 {

    public final ExtractFragment fragment;
    public final Video video;
    public final String url;

    public ExtractRetryCallback(ExtractFragment fragment, Video video, String url) {
        this.fragment = fragment;
        this.video = video;
        this.url = url;
    }

    @Override
    public void l() {
        // Cleared first so the field is already null while handleAction runs.
        this.fragment.interstitialAd = null;
        this.fragment.handleAction(this.video, this.url);
    }

    @Override
    public void m(z6.a_2 adError) {
        fragment.interstitialAd = null;
    }

    @Override
    public void q() {
    }
}
