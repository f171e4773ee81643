// Stand-in for the Cast SDK's RemoteMediaClient (Google Play services is not served here), together with
// a plain stand-in receiver: it keeps the loaded media, its player state, position and stream volume, and
// reports each change to the registered callbacks on the main thread afterwards, as status messages from
// a real receiver arrive. The position does not advance by itself.
package com.google.android.gms.cast.framework.media;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.MediaStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * Each mutator updates the fields at once and then calls statusChanged, which drops any report
 * still waiting on the main looper before posting a new one, so several changes in a row reach the
 * callbacks as a single onStatusUpdated. After stop the player is idle, so play, pause, seek and
 * setStreamVolume do nothing until the next load.
 */
public class RemoteMediaClient {
    private final List<Callback> callbacks = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Runnable reportStatus = this::reportStatus;
    private MediaInfo mediaInfo;
    private int playerState = MediaStatus.PLAYER_STATE_UNKNOWN;
    private int idleReason = MediaStatus.IDLE_REASON_NONE;
    private long streamPosition;
    private double streamVolume = 1.0;

    public abstract static class Callback {
        public void onStatusUpdated() {
        }
    }

    public void registerCallback(Callback callback) {
        callbacks.add(callback);
    }

    public void unregisterCallback(Callback callback) {
        callbacks.remove(callback);
    }

    /**
     * Returns nothing, unlike the SDK's load, which returns a PendingResult; here the state
     * changes before any status report is posted.
     */
    public void load(MediaLoadRequestData request) {
        mediaInfo = request.getMediaInfo();
        streamPosition = Math.max(0L, request.getCurrentTime());
        playerState = Boolean.FALSE.equals(request.getAutoplay()) ? MediaStatus.PLAYER_STATE_PAUSED : MediaStatus.PLAYER_STATE_PLAYING;
        idleReason = MediaStatus.IDLE_REASON_NONE;
        statusChanged();
    }

    public void play() {
        if (hasMediaSession()) {
            playerState = MediaStatus.PLAYER_STATE_PLAYING;
            statusChanged();
        }
    }

    public void pause() {
        if (hasMediaSession()) {
            playerState = MediaStatus.PLAYER_STATE_PAUSED;
            statusChanged();
        }
    }

    public void stop() {
        if (hasMediaSession()) {
            playerState = MediaStatus.PLAYER_STATE_IDLE;
            idleReason = MediaStatus.IDLE_REASON_CANCELED;
            statusChanged();
        }
    }

    public void seek(long position) {
        if (hasMediaSession()) {
            long duration = getStreamDuration();
            streamPosition = Math.max(0L, duration > 0 ? Math.min(position, duration) : position);
            statusChanged();
        }
    }

    public void setStreamVolume(double level) {
        if (hasMediaSession()) {
            streamVolume = Math.max(0.0, Math.min(1.0, level));
            statusChanged();
        }
    }

    public boolean hasMediaSession() {
        return mediaInfo != null && playerState != MediaStatus.PLAYER_STATE_IDLE;
    }

    public boolean isPlaying() {
        return playerState == MediaStatus.PLAYER_STATE_PLAYING;
    }

    public int getPlayerState() {
        return playerState;
    }

    public int getIdleReason() {
        return idleReason;
    }

    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    public MediaStatus getMediaStatus() {
        if (mediaInfo == null) {
            return null;
        }
        return new MediaStatus(mediaInfo, playerState, idleReason, streamPosition, streamVolume);
    }

    public long getApproximateStreamPosition() {
        return streamPosition;
    }

    public long getStreamDuration() {
        return mediaInfo == null ? 0L : Math.max(0L, mediaInfo.getStreamDuration());
    }

    private void statusChanged() {
        mainHandler.removeCallbacks(reportStatus);
        mainHandler.post(reportStatus);
    }

    private void reportStatus() {
        for (Callback callback : new ArrayList<>(callbacks)) {
            callback.onStatusUpdated();
        }
    }
}
