/*
 * Runs once an interstitial ad closes or fails to show, then either casts the chosen local video
 * or opens it in the in-app player. Both callbacks clear the fragment's stored ad before routing
 * the video.
 */
package com.dordavex.inkacast.presentation.fragment_files

import android.content.Intent

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

import com.dordavex.inkacast.presentation.main.MainActivity
import com.dordavex.inkacast.presentation.activity_player.PlayerActivity

import app.video.VideoLocal

class VideoAdCallback(
    private val filesFragment: FilesFragment,
    private val video: VideoLocal
): FullScreenContentCallback() {
    override fun onAdDismissedFullScreenContent() {
        filesFragment.interstitialAd = null
        val remoteMediaClient = MainActivity.remoteMediaClient
        // A non-null remoteMediaClient held statically on MainActivity selects casting; otherwise
        // the video plays locally.
        if (remoteMediaClient != null) {
            filesFragment.mActivity.castLocalVideo(video)
        } else {
            // Every local video sent to the player carries "fileMemory" as fromComponent and "mp4"
            // as typeVideo, along with its path, title and id.
            val i = Intent(filesFragment.requireContext(), PlayerActivity::class.java)
            i.putExtra("urlVideo", video.path)
            i.putExtra("titleVideo", video.title)
            i.putExtra("idVideo", video.id)
            i.putExtra("fromComponent", "fileMemory")
            i.putExtra("typeVideo", "mp4")
            filesFragment.startActivity(i)
        }
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        filesFragment.interstitialAd = null
        // The tapped video is still cast or played when the ad fails to show.
        onAdDismissedFullScreenContent()
    }

    override fun onAdShowedFullScreenContent() {}
}
