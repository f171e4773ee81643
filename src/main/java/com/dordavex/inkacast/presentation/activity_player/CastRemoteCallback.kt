package com.dordavex.inkacast.presentation.activity_player

import android.net.Uri
import android.util.Log
import com.google.android.gms.cast.MediaInfo
import com.dordavex.inkacast.R
import com.dordavex.inkacast.presentation.MainActivity
import com.dordavex.inkacast.utils.contextapp.ContextApp

/**
 * State 2 marks casting as active. States 0 and 1 end the cast and load a placeholder image with
 * title and subtitle.
 */
class CastRemoteCallback(
    private val session: v7.d_2,
    private val activity: PlayerActivity
): w7.g.a_2() {

    override fun e() {
        // With no client for this session there is nothing to react to.
        val remoteClient = session.j() ?: return
        // Status comes from MainActivity.remoteMediaClient, not remoteClient. If that is null, the
        // error check is skipped.
        val mediaStatus: u7.o_2? = MainActivity.remoteMediaClient?.d()
        val playerState = remoteClient.e()

        when (playerState) {
            // Playing
            2 -> {
                MainActivity.isVideoCasting = true
                ContextApp.instance.isCastPlaying = true
                this.activity.a().b()
            }
            // Unknown or idle
            0, 1 -> {
                val programReasonCodecForMPs = mediaStatus?.D
                // Idle reason 4 is an error
                if (programReasonCodecForMPs == 4) {
                    val error: MediaInfo? = mediaStatus?.y
                    Log.e("ChromecastError", "Error en reproducción: ${error?.A}")
                }
                MainActivity.isVideoCasting = false
                // Both calls run before the placeholder is built, whatever the idle reason.
                remoteClient.r()
                remoteClient.t(this)
                activity.stopChromecastService()
                val builder = u7.j_2(4)
                builder.Y("com.google.android.gms.cast.metadata.TITLE", this.activity.getString(R.string.ready_play_cast))
                builder.M(e8.a_2(Uri.parse("https://static.example/img/splashscreen_chrome_night.png"), 0, 0))
                builder.Y("com.google.android.gms.cast.metadata.SUBTITLE", this.activity.getString(R.string.ready_play_cast_subtitle))
                val imageType = "image/jpeg"

                // The placeholder is loaded only when a().c() is non-null.
                if (activity.mCastContext.a().c() != null) {
                    // -1 leaves the stream duration unknown.
                    val streamDuration: Long = -1
                    val mediaInfoSaved = MediaInfo("https://static.example/img/splashscreen_chrome_night.png", 0,
                        imageType, builder, streamDuration,
                        null, null, null, null, null, null,
                        null, -1L, null, null, null, null)

                    val currentRemote = activity.mCastContext.a().c()?.j()

                    currentRemote?.m(u7.i_2(mediaInfoSaved, null, true, -1L, 1.0, null, null, null, null, null, null, 0L))
                    // A fresh PlayerCastListener is attached to the same client that received the
                    // placeholder.
                    currentRemote?.p(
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
