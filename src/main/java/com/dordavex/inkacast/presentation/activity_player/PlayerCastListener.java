package com.dordavex.inkacast.presentation.activity_player;

import com.dordavex.inkacast.presentation.MainActivity;

/**
 * On the player screen, idle clears the casting flag and state 2 calls stopChromecastService.
 */
public final class PlayerCastListener extends w7.g.a_2 {

    public final w7.g client;
    public final PlayerActivity activity;

    public PlayerCastListener(w7.g client, PlayerActivity activity) {
        this.client = client;
        this.activity = activity;
    }

    @Override
    public void e() {
        w7.g client = this.client;
        // Player state: 0/1 idle, 2 playing
        switch (client.e()) {
            case 0:
            case 1:
                MainActivity.isVideoCasting = false;
                client.t(this);
                break;

            case 2:
                int requestCode = PlayerActivity.requestCode;
                // Other states reach no case and are ignored.
                this.activity.stopChromecastService();
                break;
        }
    }
}
