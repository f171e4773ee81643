package com.dordavex.inkacast.presentation.activity_player;

import com.dordavex.inkacast.presentation.main.MainActivity;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

/**
 * On the player screen, idle clears the casting flag and state 2 calls stopChromecastService.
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
        RemoteMediaClient client = this.client;
        // Player state: 0/1 idle, 2 playing
        switch (client.getPlayerState()) {
            case 0:
            case 1:
                MainActivity.isVideoCasting = false;
                client.unregisterCallback(this);
                break;

            case 2:
                // Other states reach no case and are ignored.
                this.activity.stopChromecastService();
                break;
        }
    }
}
