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
 * State 2 marks casting as active. States 0 and 1 end the cast and load a placeholder image with
 * title and subtitle.
 */
class CastRemoteCallback(
    private val session: CastSession,
    private val activity: PlayerActivity
): RemoteMediaClient.Callback() {

    override fun onStatusUpdated() {
        // With no client for this session there is nothing to react to.
        val remoteClient = session.remoteMediaClient ?: return
        // Status comes from MainActivity.remoteMediaClient, not remoteClient. If that is null, the
        // error check is skipped.
        val mediaStatus: MediaStatus? = MainActivity.remoteMediaClient?.mediaStatus
        val playerState = remoteClient.playerState

        when (playerState) {
            // Playing
            2 -> {
                MainActivity.isVideoCasting = true
                ContextApp.getInstance().isCastPlaying = true
                this.activity.onBackPressedDispatcher.onBackPressed()
            }
            // Unknown or idle
            0, 1 -> {
                val programReasonCodecForMPs = mediaStatus?.idleReason
                // Idle reason 4 is an error
                if (programReasonCodecForMPs == 4) {
                    val error: MediaInfo? = mediaStatus?.mediaInfo
                    Log.e("ChromecastError", "Error en reproducción: ${error?.contentId}")
                }
                MainActivity.isVideoCasting = false
                // Both calls run before the placeholder is built, whatever the idle reason.
                remoteClient.stop()
                remoteClient.unregisterCallback(this)
                activity.stopChromecastService()
                val builder = MediaMetadata(MediaMetadata.MEDIA_TYPE_PHOTO)
                builder.putString("com.google.android.gms.cast.metadata.TITLE", this.activity.getString(R.string.ready_play_cast))
                builder.addImage(WebImage(Uri.parse("https://static.example/img/splashscreen_chrome_night.png"), 0, 0))
                builder.putString("com.google.android.gms.cast.metadata.SUBTITLE", this.activity.getString(R.string.ready_play_cast_subtitle))
                val imageType = "image/jpeg"

                // The placeholder is loaded only when a cast session is current.
                if (activity.castContext?.sessionManager?.currentCastSession != null) {
                    // -1 leaves the stream duration unknown.
                    val streamDuration: Long = -1
                    val mediaInfoSaved = MediaInfo("https://static.example/img/splashscreen_chrome_night.png", 0,
                        imageType, builder, streamDuration,
                        null, null, null, null, null, null,
                        null, -1L, null, null, null, null)

                    val currentRemote = activity.castContext?.sessionManager?.currentCastSession?.remoteMediaClient

                    currentRemote?.load(MediaLoadRequestData(mediaInfoSaved, null, true, -1L, 1.0, null, null, null, null, null, null, 0L))
                    // A fresh PlayerCastListener is attached to the same client that received the
                    // placeholder.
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
