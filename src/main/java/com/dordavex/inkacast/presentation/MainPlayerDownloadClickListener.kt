/*
 * One listener serves three screens, chosen by type. Type 0 stops remote playback on
 * MainActivity's current cast session. Type 1 puts PlayerActivity into picture-in-picture. Any
 * other type clears the DownloadFragment search field. The owner must match its type, or the cast
 * throws.
 */
package com.dordavex.inkacast.presentation

import android.opengl.GLSurfaceView
import android.view.View
import com.dordavex.inkacast.presentation.activity_player.PlayerActivity
import com.dordavex.inkacast.presentation.main.MainActivity
import com.dordavex.inkacast.presentation.fragment_download.DownloadFragment

class MainPlayerDownloadClickListener(
    private val type: Int,
    private val owner: Any
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when(type) {
            0 -> {
                val activity = owner as MainActivity
                // The flag is set even when no session or media exists.
                MainActivity.isCastStarted = true

                // Stop the media of the active cast session, if any is playing
                val castSession = activity.castContext.sessionManager.currentCastSession
                // A missing session gives null here, so nothing stops. Stop and the idle image
                // need both a media session and loaded media info.
                val remoteMediaClient = castSession?.remoteMediaClient
                if (remoteMediaClient != null && remoteMediaClient.hasMediaSession() &&
                    remoteMediaClient.mediaInfo != null) {
                    remoteMediaClient.stop()
                    activity.castIdleImage()
                }
            }
            1 -> {
                val activity = owner as PlayerActivity
                // Without PiP support the click does nothing.
                if(activity.isPipSupported) {
                    activity.enterPictureInPicture()
                    // The mode is checked right after the call. If it hasn't switched yet, a GL
                    // video surface is paused, and other surface types fail the safe cast and are
                    // skipped.
                    if(!activity.isInPictureInPictureMode) {
                        (activity.binding.playerView.videoSurfaceView as? GLSurfaceView)?.onPause()
                    }
                }
            }
            else -> {
                val fragment = owner as DownloadFragment
                fragment.binding!!.edtSearchText.text?.clear()
            }
        }
    }

}
