/*
 * Reacts to status updates from a cast session's remote player. A PLAYING state sets the casting
 * flags in MainActivity and ContextApp and sends a back press to the player activity. An UNKNOWN
 * or IDLE state ends the cast: it logs an error idle reason, stops the activity's cast service
 * and, if a session is still current, loads a still-image placeholder and passes later updates to
 * a PlayerCastListener. Other states, such as paused or buffering, match no branch and change
 * nothing.
 */
package com.dordavex.inkacast.presentation.activity_player

import android.net.Uri
import android.util.Log
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaLoadRequestData
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.MediaStatus
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import com.google.android.gms.common.images.WebImage
import com.dordavex.inkacast.R
import com.dordavex.inkacast.presentation.main.MainActivity
import com.dordavex.inkacast.utils.contextapp.ContextApp

/**
 * Playing marks casting as active. Unknown and idle end the cast and load a placeholder image with
 * title and subtitle.
 */
class CastRemoteCallback(
    private val session: CastSession,
    private val activity: PlayerActivity
): RemoteMediaClient.Callback() {

    override fun onStatusUpdated() {
        // Without a remote client on this session there is nothing to inspect, so the update is
        // ignored.
        val remoteClient = session.remoteMediaClient ?: return
        // Status is read from MainActivity's shared client, not from this session's client. It may
        // be null, and then no error is logged below.
        val mediaStatus: MediaStatus? = MainActivity.remoteMediaClient?.mediaStatus
        val playerState = remoteClient.playerState

        when (playerState) {
            // Playing
            MediaStatus.PLAYER_STATE_PLAYING -> {
                MainActivity.isVideoCasting = true
                ContextApp.getInstance().isCastPlaying = true
                // This runs on each status update that reports PLAYING while this callback is
                // registered.
                this.activity.onBackPressedDispatcher.onBackPressed()
            }
            // Unknown or idle
            MediaStatus.PLAYER_STATE_UNKNOWN, MediaStatus.PLAYER_STATE_IDLE -> {
                val idleReason = mediaStatus?.idleReason
                // Only the error idle reason is logged. Other idle reasons end the cast without
                // logging.
                if (idleReason == MediaStatus.IDLE_REASON_ERROR) {
                    val failedMedia: MediaInfo? = mediaStatus?.mediaInfo
                    Log.e("ChromecastError", "Error en reproducción: ${failedMedia?.contentId}")
                }
                MainActivity.isVideoCasting = false
                remoteClient.stop()
                // After unregistering, status changes caused by the placeholder load go to the
                // PlayerCastListener below and do not re-enter this method.
                remoteClient.unregisterCallback(this)
                activity.stopChromecastService()
                // Photo metadata with a title, an image and a subtitle describes the placeholder
                // shown on the receiver.
                val metadata = MediaMetadata(MediaMetadata.MEDIA_TYPE_PHOTO)
                metadata.putString(MediaMetadata.KEY_TITLE, this.activity.getString(R.string.ready_play_cast))
                metadata.addImage(WebImage(Uri.parse("https://static.example/img/splashscreen_chrome_night.png"), 0, 0))
                metadata.putString(MediaMetadata.KEY_SUBTITLE, this.activity.getString(R.string.ready_play_cast_subtitle))
                val imageType = "image/jpeg"

                // The placeholder is loaded only when a cast session is current.
                if (activity.castContext?.sessionManager?.currentCastSession != null) {
                    val placeholderInfo = MediaInfo("https://static.example/img/splashscreen_chrome_night.png", MediaInfo.STREAM_TYPE_NONE,
                        imageType, metadata, MediaInfo.UNKNOWN_DURATION,
                        null, null, null, null, null, null,
                        null, -1L, null, null, null, null)

                    val currentRemote = activity.castContext?.sessionManager?.currentCastSession?.remoteMediaClient

                    // This uses the session that is current now, which may differ from the session
                    // this callback was built with.
                    currentRemote?.load(MediaLoadRequestData(placeholderInfo, null, true, -1L, 1.0, null, null, null, null, null, null, 0L))
                    currentRemote?.registerCallback(
                        PlayerCastListener(
                            currentRemote,
                            this.activity
                        )
                    )
                }
            }
        }
    }

}
