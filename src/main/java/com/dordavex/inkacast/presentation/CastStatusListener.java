package com.dordavex.inkacast.presentation;

import folders.FolderItem;

import java.util.List;

/**
 * Mirrors the remote player state into MainActivity's static casting flags and screens.
 */
public final class CastStatusListener extends w7.g.a_2 {

    public final w7.g client;
    public final MainActivity activity;

    public CastStatusListener(w7.g client, MainActivity activity) {
        this.client = client;
        this.activity = activity;
    }

    @Override
    public void e() {
        w7.g client = this.client;

        // Player state: 0/1 idle, 2 playing, 3 paused
        switch (client.e()) {
            case 0:
            case 1:
                List<FolderItem> items = MainActivity.folderItems;
                // Idle states clear the casting flag before the ready screen is shown.
                MainActivity.isVideoCasting = false;
                this.activity.showCastReadyScreen();
                client.t(this);
                break;

            case 2:
                List<FolderItem> playingItems = MainActivity.folderItems;
                MainActivity.isVideoCasting = true;
                // State 2 marks a video as casting before reporting PLAYING.
                MainActivity.updatePlaybackState(this.activity, "PLAYING");
                break;

            case 3:
                List<FolderItem> pausedItems = MainActivity.folderItems;
                // Reports PAUSED only while a video is casting and isCastStarted is false.
                if (!MainActivity.isCastStarted && MainActivity.isVideoCasting) {
                    MainActivity.isCastStarted = false;
                    MainActivity.updatePlaybackState(this.activity, "PAUSED");
                }
                break;
        }
    }
}
