/*
 * Reacts to player events for PlayerActivity. It turns the screen to match the decoded video's
 * shape and, each time playback is ready, asks the activity's VideoViewModel for the stored record
 * and marks the activity ready. It shows an error dialog when the player goes idle before ever
 * being ready, and after a decoder failure it retries with a 720p cap.
 */
package com.dordavex.inkacast.presentation.activity_player

import android.content.pm.ActivityInfo
import android.media.MediaCodec
import android.util.Log

import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.video.VideoSize
import com.dordavex.inkacast.R

class PlayerListener(val activity: PlayerActivity) : Player.Listener {
    override fun onVideoSizeChanged(
        videoSize: VideoSize,
    ) {
        // The decoded size decides here, e.g. 720 wide by 1280 high turns to portrait and a square
        // or wide frame to landscape, overriding onCreate's guess from metadata.
        if (videoSize.height > videoSize.width) {
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else {
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
        when (playbackState) {
            // buffering
            Player.STATE_BUFFERING -> {

            }

            // ready
            Player.STATE_READY -> {
                // Every ready state, including those after seeks or rebuffering, repeats this
                // lookup; the activity's positionRestored flag keeps the resulting seek to one.
                if (activity.fromComponent.contains("download")) {
                    Log.d("testdevelop", "es download")
                    activity.videoViewModel.getDownload(activity.videoId)
                } else {
                    Log.d("testdevelop", "es online")
                    // Looked up by the title the video is stored with (the part after the last slash).
                    activity.videoViewModel.getVideo(activity.videoUrl, activity.videoTitle.split('/').last())
                }

                activity.ready = true
            }

            // ended
            Player.STATE_ENDED -> {

            }

            // idle
            Player.STATE_IDLE -> {
                // The error dialog shows only when playback never became ready.
                if (!activity.ready) {
                    activity.confirmDialog.setup(
                        activity.getString(R.string.error_play),
                        activity.getString(R.string.error_play_description),
                        "Cerrar",
                        activity.getString(R.string.btn_continue),
                        true,
                    ){ activity.onBackPressedDispatcher.onBackPressed() }
                    activity.confirmDialog.show()
                }
            }
        }
    }

    override fun onPlayerError(error: PlaybackException) {
        val cause = error.cause
        // Only decoder failures are handled; other errors get no handling here. The retry keeps
        // the same media and restarts it under the lower cap.
        if (cause is MediaCodec.CodecException) {
            // Ante un fallo del decodificador baja a 720p a 30 fps y vuelve a preparar.
            val trackSelector = activity.trackSelector
            val parametersBuilder = trackSelector.buildUponParameters()
            parametersBuilder.setMaxVideoSize(1280, 720)
            parametersBuilder.setMaxVideoFrameRate(30)
            trackSelector.setParameters(parametersBuilder)
            activity.player.stop()
            activity.player.prepare()
        }
    }
}
