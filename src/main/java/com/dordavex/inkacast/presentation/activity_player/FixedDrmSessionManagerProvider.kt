/*
 * Wraps one prebuilt DefaultDrmSessionManager in ExoPlayer's DrmSessionManagerProvider interface
 * and ignores the media item passed in, so the DRM setup is fixed once, at construction.
 */
package com.dordavex.inkacast.presentation.activity_player

import com.google.android.exoplayer2.drm.DefaultDrmSessionManager

class FixedDrmSessionManagerProvider(private val drmSessionManager:DefaultDrmSessionManager): com.google.android.exoplayer2.drm.DrmSessionManagerProvider {
    /**
     * Returns the same session manager for every media item.
     */
    override fun get(mediaItem: com.google.android.exoplayer2.MediaItem): com.google.android.exoplayer2.drm.DrmSessionManager {
        return drmSessionManager
    }
}
