/*
 * Hands the video open in PlayerActivity to its cast session: it records the video in
 * MainActivity's static fields, restarts ChromecastService with that video's path and sends a load
 * request to the session's remote media client. Control must pass two session checks, one on
 * activity.castSession and one on the session read again from castContext; failing either ends
 * run() with nothing sent, but the second check comes after the service has been stopped. Stored
 * files are served through a URL built from the device's Wi-Fi address, while other URLs are sent
 * unchanged. MainActivity.currentVideo, currentTitle, isVideoCasting and CurrentVideoHolder are
 * the shared state that later steps read back.
 */
package com.dordavex.inkacast.presentation.activity_player

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.net.wifi.WifiManager
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaLoadRequestData
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.common.images.WebImage
import com.dordavex.inkacast.presentation.main.MainActivity
import com.dordavex.inkacast.presentation.services.ChromecastService.ChromecastService
import com.dordavex.inkacast.utils.contextapp.ContextApp
import java.io.File
import app.model.Video
import org.json.JSONObject

/**
 * Casts the video playing in the player to the current cast session.
 */
class CastVideoRunnable(val activity: PlayerActivity) : Runnable {
    override fun run() {
                val castSession = activity.castSession
                // Nothing is done unless the activity has a cast session and its client is
                // non-null; otherwise run() just returns.
                if (castSession != null) {
                    if (castSession.remoteMediaClient != null) {
                        val title = activity.videoTitle
                        val url = activity.videoUrl
                        // The website comes from the app preferences, not from the activity, so it
                        // is whichever site is current when run() executes.
                        val website = ContextApp.getPrefs().getCurrentWebsite()
                        val currentTimeMillis = System.currentTimeMillis()

                        // The new Video carries the activity's title, url and type plus the
                        // current time in milliseconds; the two 0L values and false are the same
                        // on every call.
                        val video = Video(title,
                                url,
                                website,
                                activity.videoType,
                                0L,
                                0L,
                                currentTimeMillis,
                                false)

                        // These are static fields on MainActivity, so the values outlive this
                        // activity and are shared with any other code that reads them.
                        MainActivity.currentVideo = video
                        // The cast bar and the control screen show this title.
                        MainActivity.currentTitle = title

                        // The service is stopped before the second session check and started again
                        // only in the branches below, so if that check fails it stays stopped and
                        // nothing is loaded.
                        activity.stopChromecastService()

                        // run() never sets this flag back to true.
                        MainActivity.isVideoCasting = false

                        // The session is read again from castContext rather than reusing
                        // castSession. Both it and its client must be non-null to go on.
                        val session = activity.castContext?.sessionManager?.currentCastSession
                        if (session != null && session.remoteMediaClient != null) {
                            // LiveData.removeObservers(activity) drops every observer registered
                            // with the activity as owner, so the player stops reacting to new
                            // video or not-found updates once casting starts.
                            activity.videoViewModel.video.removeObservers(activity)
                            activity.videoViewModel.videoNotFound.removeObservers(activity)
                            // The client is read twice. The callback goes on the first result; the
                            // load request uses the second and is skipped if that one is null.
                            val remoteClient = session.remoteMediaClient
                            remoteClient?.registerCallback(CastRemoteCallback(session, activity))
                            val loadClient = session.remoteMediaClient

                            // Metadata, the branch test and the custom data all read
                            // MainActivity.CurrentVideoHolder.getCurrentVideo() rather than the
                            // local video built above; the subtitle slot carries the website.
                            val mediaMetadata = MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE)
                            mediaMetadata.putString(
                                MediaMetadata.KEY_TITLE,
                                MainActivity.CurrentVideoHolder.getCurrentVideo().title
                            )
                            mediaMetadata.putString(
                                MediaMetadata.KEY_SUBTITLE,
                                MainActivity.CurrentVideoHolder.getCurrentVideo().website
                            )
                            mediaMetadata.addImage(
                                WebImage(
                                    Uri.parse("https://cast-app.example/img/splashscreen_chrome_night.png"),
                                    0,
                                    0
                                )
                            )

                            // The choice is a plain substring test on the url: any url containing
                            // "storage" anywhere, such as one under /storage/emulated/0/Movies,
                            // takes the local branch, and every other url takes the online branch.
                            val castTarget: Pair<String, JSONObject?> = if (MainActivity.CurrentVideoHolder.getCurrentVideo().url.contains(
                                    "storage"
                                )
                            ) {
                                val storedVideo: Video = MainActivity.CurrentVideoHolder.getCurrentVideo()
                                val serviceIntent = Intent(activity, ChromecastService::class.java)

                                // Both branches start ChromecastService with the same action; only
                                // service_type and file_path differ, and here file_path is the
                                // full stored path.
                                serviceIntent.action = "ACTION_SERVICE_START_CHROMECAST"
                                serviceIntent.putExtra("service_type", "local_video")
                                serviceIntent.putExtra("file_path", storedVideo.url)

                                activity.startService(serviceIntent)

                                val wifiManager = activity.getSystemService(Context.WIFI_SERVICE) as WifiManager
                                val wifiInfo = wifiManager.connectionInfo
                                val ipInt = wifiInfo.ipAddress
                                // the Wi-Fi IPv4 address in dotted form, lowest byte first
                                val ipString = String.format(
                                    "%d.%d.%d.%d",
                                    ipInt and 0xff,
                                    ipInt shr 8 and 0xff,
                                    ipInt shr 16 and 0xff,
                                    ipInt shr 24 and 0xff
                                )

                                // Only the file's name is kept, percent-encoded, and the directory
                                // part of the path is dropped: a stored url ending in My clip.mp4
                                // gives ipString, port 8085 and the path My%20clip.mp4.
                                val localUrl = "http://$ipString:8085/${Uri.encode(File(MainActivity.CurrentVideoHolder.getCurrentVideo().url).name)}"

                                val customData = JSONObject()

                                // The mediaItem object is sent as custom data; in this branch its
                                // uri is the local address, not the stored path.
                                val mediaItem = JSONObject()
                                mediaItem.put("uri", localUrl)
                                mediaItem.put("mediaId", MainActivity.CurrentVideoHolder.getCurrentVideo().id)
                                mediaItem.put("title", MainActivity.CurrentVideoHolder.getCurrentVideo().title)

                                customData.put("mediaItem", mediaItem)

                                // The pair's first value becomes MediaInfo's first argument, and
                                // its second is passed as JSON text further down in that call.
                                Pair(localUrl, customData)
                            } else {
                                val onlineVideo: Video = MainActivity.CurrentVideoHolder.getCurrentVideo()
                                val serviceIntent = Intent(activity, ChromecastService::class.java)

                                serviceIntent.action = "ACTION_SERVICE_START_CHROMECAST"
                                serviceIntent.putExtra("service_type", "online_video")
                                serviceIntent.putExtra("file_path", onlineVideo.url)

                                activity.startService(serviceIntent)

                                val customData = JSONObject()

                                val mediaItem = JSONObject()
                                // Unlike the local branch, this mediaItem also carries id and a
                                // subtitle taken from the video's type, and its uri is the
                                // original url unchanged.
                                mediaItem.put("id", MainActivity.CurrentVideoHolder.getCurrentVideo().id)
                                mediaItem.put("uri", MainActivity.CurrentVideoHolder.getCurrentVideo().url)
                                mediaItem.put("mediaId", MainActivity.CurrentVideoHolder.getCurrentVideo().id)
                                mediaItem.put("title", MainActivity.CurrentVideoHolder.getCurrentVideo().title)
                                mediaItem.put("subtitle", MainActivity.CurrentVideoHolder.getCurrentVideo().type)

                                customData.put("mediaItem", mediaItem)

                                Pair(onlineVideo.url, customData)
                            }

                            // Both branches share this stream type and the application/x-mpegURL
                            // content type; only the URL and the custom data differ between them.
                            val mediaInfo = MediaInfo(
                                castTarget.first,
                                MediaInfo.STREAM_TYPE_BUFFERED,
                                "application/x-mpegURL",
                                mediaMetadata,
                                -1L,
                                null,
                                null,
                                castTarget.second?.toString(),
                                null,
                                null,
                                null,
                                null,
                                -1L,
                                null,
                                null,
                                null,
                                null
                            )

                            if (loadClient != null) {
                                // Playback resumes from the player's current position when that is
                                // above zero; otherwise -1L is passed.
                                val loadRequest = MediaLoadRequestData(
                                    mediaInfo,
                                    null,
                                    true,
                                    if (activity.player.currentPosition > 0L) activity.player.currentPosition else -1L,
                                    1.0,
                                    null,
                                    null,
                                    null,
                                    null,
                                    null,
                                    null,
                                    0L
                                )
                                // load() is called last, after the callback has been registered,
                                // and its returned result is not kept.
                                loadClient.load(loadRequest)
                            }
                        }
                    }
                }
    }
}
