// Stand-in for the Cast SDK's MediaInfo (Google Play services is not served here): the description of a
// media item that the receiver loads, built with MediaInfo.Builder as in the real SDK.
package com.google.android.gms.cast;

import org.json.JSONObject;

public class MediaInfo {
    public static final int STREAM_TYPE_NONE = 0;
    public static final int STREAM_TYPE_BUFFERED = 1;
    public static final int STREAM_TYPE_LIVE = 2;
    public static final long UNKNOWN_DURATION = -1L;

    // What the stand-in receiver reads; the content type, metadata and custom data are taken and not kept.
    private String contentId;
    private int streamType = STREAM_TYPE_NONE;
    private long streamDuration = UNKNOWN_DURATION;

    MediaInfo(String contentId) {
        this.contentId = contentId;
    }

    // The long form the app's cast code calls.
    public MediaInfo(String contentId, int streamType, String contentType, MediaMetadata metadata, long streamDuration,
                     Object unused5, Object unused6, String customData, Object unused8, Object unused9, Object unused10,
                     Object unused11, long unused12, Object unused13, String contentUrl, Object unused15, Object unused16) {
        this(contentId);
        this.streamType = streamType;
        this.streamDuration = streamDuration;
    }

    public String getContentId() {
        return contentId;
    }

    public int getStreamType() {
        return streamType;
    }

    public long getStreamDuration() {
        return streamDuration;
    }

    public static class Builder {
        private final MediaInfo info;

        public Builder(String contentId) {
            info = new MediaInfo(contentId);
        }

        public Builder setStreamType(int streamType) {
            info.streamType = streamType;
            return this;
        }

        public Builder setContentType(String contentType) {
            return this;
        }

        public Builder setMetadata(MediaMetadata metadata) {
            return this;
        }

        public Builder setStreamDuration(long duration) {
            info.streamDuration = duration;
            return this;
        }

        public Builder setCustomData(JSONObject customData) {
            return this;
        }

        public MediaInfo build() {
            return info;
        }
    }
}
