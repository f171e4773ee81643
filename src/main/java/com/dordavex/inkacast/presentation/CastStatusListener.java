/*
 * Remote media callback that mirrors one client's player state on MainActivity. Idle or unknown
 * clears isVideoCasting, shows the idle image, hides the remote control and unregisters this
 * callback; playing sets the flag, stores the current video's title and shows the control; paused
 * shows the control only under the flag check.
 */
package com.dordavex.inkacast.presentation;

import com.dordavex.inkacast.presentation.main.MainActivity;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

public final class CastStatusListener extends RemoteMediaClient.Callback {

    public final RemoteMediaClient client;
    public final MainActivity activity;

    public CastStatusListener(RemoteMediaClient client, MainActivity activity) {
        this.client = client;
        this.activity = activity;
    }

    @Override
    public void onStatusUpdated() {
        RemoteMediaClient client = this.client;

        // Player state: 0/1 idle, 2 playing, 3 paused
        switch (client.getPlayerState()) {
            // Buffering and any other state match no case, leaving flags and the screen unchanged.
            case MediaStatus.PLAYER_STATE_UNKNOWN:
            case MediaStatus.PLAYER_STATE_IDLE:
                MainActivity.isVideoCasting = false;
                this.activity.castIdleImage();
                this.activity.hideRemoteControl();
                // After unregistering, this instance gets no further updates, so later playback
                // needs a callback registered again.
                client.unregisterCallback(this);
                break;

            case MediaStatus.PLAYER_STATE_PLAYING:
                MainActivity.isVideoCasting = true;
                // State 2 marks a video as casting before the bar shows its title.
                MainActivity.currentTitle = MainActivity.currentVideo.getTitle();
                this.activity.showRemoteControl();
                break;

            case MediaStatus.PLAYER_STATE_PAUSED:
                // Shows the paused bar only while a video is casting and isCastStarted is false.
                if (!MainActivity.isCastStarted && MainActivity.isVideoCasting) {
                    MainActivity.isCastStarted = false;
                    this.activity.showRemoteControl();
                }
                break;
        }
    }
}
