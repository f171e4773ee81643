package com.dordavex.inkacast.presentation.activity_player

import android.content.pm.ActivityInfo
import android.media.MediaCodec
import android.util.Log

import com.google.android.exoplayer2.ExoPlaybackException
import com.dordavex.inkacast.R

/**
 * Player callbacks for PlayerActivity: orientation follows each reported video size, the ready
 * state starts the saved-position lookup, and codec failures lower the resolution cap.
 */
class PlayerListener(val activity: PlayerActivity) : com.google.android.exoplayer2.v_2.c_2 {
    override fun b(
        videoSize: x6.r_2,
    ) {
        // Re-evaluated on every size report. Equal values give landscape, as in the metadata check
        // in PlayerActivity.
        if (videoSize.z > videoSize.y) {
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else {
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }
    }

    override fun P(playbackState: Int) {
        when (playbackState) {
            // buffering
            2 -> {

            }

            // ready
            3 -> {
                // The lookup runs on every ready transition, including after buffering. The
                // observers apply a result only once, through positionRestored.
                if (activity.fromComponent.contains("download")) {
                    Log.d("testdevelop", "es download")
                    activity.videoViewModel.getDownload(activity.videoId)
                } else {
                    Log.d("testdevelop", "es online")
                    activity.videoViewModel.getVideo(activity.videoUrl, activity.videoTitle)
                }

                // Set after the lookup has started; the observers in PlayerActivity skip restoring
                // while ready is false.
                activity.ready = true
            }

            // ended
            4 -> {

            }

            // idle
            1 -> {
                // The error text is configured only when playback never became ready.
                if (!activity.ready) {
                    activity.confirmDialog.configure(
                        activity.getString(R.string.error_play),
                        activity.getString(R.string.error_play_description),
                        "Cerrar",
                        activity.getString(R.string.btn_continue),
                        true,
                    ){ activity.a().b() }
                }
                activity.confirmDialog.show()
            }
        }
    }

    override fun J(error: ExoPlaybackException) {
        val cause = error.cause
        // Only codec exceptions are handled; other playback errors pass through unchanged.
        if (cause is MediaCodec.CodecException) {
            // Ante un fallo del decodificador baja a 720p a 30 fps y vuelve a preparar.
            val mappedTrackInfo = activity.trackSelector
            val currentParameters = synchronized(mappedTrackInfo.c) { mappedTrackInfo.g }
            val parametersBuilder = t6.j_2.c_2.a_2(currentParameters)
            parametersBuilder.a = 1280
            parametersBuilder.b = 720
            parametersBuilder.c = 30
            val reducedParameters = t6.j_2.c_2(parametersBuilder)
            mappedTrackInfo.j(reducedParameters)
            val latestParameters = synchronized(mappedTrackInfo.c) { mappedTrackInfo.g }
            val mergedBuilder = t6.j_2.c_2.a_2(latestParameters)
            mergedBuilder.a(reducedParameters)
            mappedTrackInfo.j(t6.j_2.c_2(mergedBuilder))
            activity.player.Z()
            activity.player.b.v0()
            activity.player.b.U()
        }
    }
}
