// Stand-in for the Cast SDK's MediaLoadRequestData (Google Play services is not served here): a load
// request (media, autoplay, start position), built with MediaLoadRequestData.Builder.
package com.google.android.gms.cast;

public class MediaLoadRequestData {
    private MediaInfo mediaInfo;
    private Boolean autoplay = true;
    private long currentTime = -1L;

    MediaLoadRequestData() {
    }

    // The long form the app's cast code calls; the playback rate and the arguments it passes as null or 0 are not kept.
    public MediaLoadRequestData(MediaInfo mediaInfo, Object unused1, Boolean autoplay, long currentTime, double playbackRate,
                                Object unused5, Object unused6, Object unused7, Object unused8, Object unused9,
                                Object unused10, long unused11) {
        this.mediaInfo = mediaInfo;
        this.autoplay = autoplay;
        this.currentTime = currentTime;
    }

    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    public Boolean getAutoplay() {
        return autoplay;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public static class Builder {
        private final MediaLoadRequestData data = new MediaLoadRequestData();

        public Builder setMediaInfo(MediaInfo mediaInfo) {
            data.mediaInfo = mediaInfo;
            return this;
        }

        public Builder setAutoplay(Boolean autoplay) {
            data.autoplay = autoplay;
            return this;
        }

        public Builder setCurrentTime(long currentTime) {
            data.currentTime = currentTime;
            return this;
        }

        public Builder setPlaybackRate(double playbackRate) {
            return this;
        }

        public MediaLoadRequestData build() {
            return data;
        }
    }
}
