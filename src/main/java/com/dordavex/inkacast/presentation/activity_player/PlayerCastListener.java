/*
 * Remote media callback bound to one client and one PlayerActivity; each status update reads the
 * player state and reacts only to unknown, idle and playing.
 */
package com.dordavex.inkacast.presentation.activity_player;

import com.dordavex.inkacast.presentation.main.MainActivity;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

/**
 * On the player screen, idle clears the casting flag and playing calls stopChromecastService.
 */
public final class PlayerCastListener extends RemoteMediaClient.Callback {

    public final RemoteMediaClient client;
    public final PlayerActivity activity;

    public PlayerCastListener(RemoteMediaClient client, PlayerActivity activity) {
        this.client = client;
        this.activity = activity;
    }

    @Override
    public void onStatusUpdated() {
        switch (client.getPlayerState()) {
            case MediaStatus.PLAYER_STATE_UNKNOWN:
            case MediaStatus.PLAYER_STATE_IDLE:
                MainActivity.isVideoCasting = false;
                // Unregistering on idle means this instance hears nothing more from client; no
                // screen is changed on this path.
                client.unregisterCallback(this);
                break;

            case MediaStatus.PLAYER_STATE_PLAYING:
                // Runs on every playing update, so stopChromecastService may be called more than
                // once during one playback.
                this.activity.stopChromecastService();
                break;
        }
    }
}
