package com.dordavex.inkacast.presentation.fragment_files

import android.content.Intent

import androidx.fragment.app.y_2

import com.dordavex.inkacast.presentation.MainActivity
import com.dordavex.inkacast.presentation.activity_player.PlayerActivity

import app.video.VideoLocal

import app.model.Video

import z6.AdError

class VideoAdCallback(
    private val filesFragment: FilesFragment,
    private val video: VideoLocal
): y_2() {
    override fun l() {
        // The ad reference is cleared both here and on failure.
        filesFragment.interstitialAd = null
        val remoteMediaClient = MainActivity.remoteMediaClient
        // With a cast session present the video goes to the remote device; otherwise it opens
        // locally in PlayerActivity.
        if (remoteMediaClient != null) {
            val videoHome = Video(
                video.title,
                video.path,
                video.path,
                "mp4",
                0L,
                video.duration,
                0L,
                false
            )
            filesFragment.mActivity.sendVideoRemoteChromecast(videoHome)
        } else {
            // PlayerActivity reads these extra keys, so their names must match.
            val i = Intent(filesFragment.t0(), PlayerActivity::class.java)
            i.putExtra("urlVideo", video.path)
            i.putExtra("titleVideo", video.title)
            i.putExtra("idVideo", video.id)
            i.putExtra("fromComponent", "fileMemory")
            i.putExtra("typeVideo", "mp4")
            filesFragment.startActivity(i)
        }
    }

    override fun m(adError: AdError) {
        filesFragment.interstitialAd = null
    }

    override fun q() {}
}
