package com.dordavex.inkacast.presentation.activity_player

import com.google.android.exoplayer2.drm.DefaultDrmSessionManager

class DrmSessionManagerProvider(private val drmSessionManager:DefaultDrmSessionManager): f5.d_2 {
    /**
     * Returns the same session manager for every media item, null included.
     */
    override fun a(mediaItem: com.google.android.exoplayer2.p_2?): com.google.android.exoplayer2.drm.d_2 {
        return drmSessionManager
    }
}
