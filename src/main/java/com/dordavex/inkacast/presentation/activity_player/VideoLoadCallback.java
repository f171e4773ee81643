package com.dordavex.inkacast.presentation.activity_player;

import com.google.android.gms.internal.ads.ud0;

import z6.i_2;

public final class VideoLoadCallback extends ud0 {

    public final PlayerActivity activity;

    public VideoLoadCallback(PlayerActivity activity) { this.activity = activity; }

    @Override
    public void d(i_2 loadAdError) {
        // On failure adManager becomes null, so readers must check it before use.
        activity.adManager = null;
        activity.pendingFlag = false;
    }

    @Override
    public void e(Object ad) {
        activity.adManager = (i7.a_2) ad;
        // Both outcomes clear pendingFlag.
        activity.pendingFlag = false;
    }
}
