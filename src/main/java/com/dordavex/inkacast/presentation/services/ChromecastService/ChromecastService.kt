/*
 * Keeps a foreground notification up while a Cast session plays, polls the remote player once a
 * second on the main looper, and saves playback progress through the view model. onCreate builds
 * the notification builder and calls startCasting, which posts notification 8, enters the
 * foreground, reads the current CastSession and RemoteMediaClient, and restarts the poll loop.
 * onStartCommand handles stop and cancel actions; for a "local_video" start it runs a
 * StaticFileServer on port 8085 over the file's folder, then calls startCasting again. stopCasting
 * removes the notification, stops the shared server and stops the service, and the poll task calls
 * it when the session or player ends.
 */
package com.dordavex.inkacast.presentation.services.ChromecastService

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast

import androidx.core.app.NotificationCompat
import androidx.lifecycle.LifecycleService
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.dordavex.inkacast.R
import com.dordavex.inkacast.presentation.main.MainActivity
import com.dordavex.inkacast.presentation.activity_player.PlayerActivity
import com.dordavex.inkacast.presentation.fragment_played.viewModel.VideoViewModel
import com.dordavex.inkacast.utils.contextapp.ContextApp

import fileserver.StaticFileServer

import app.model.Video

import com.google.android.gms.cast.MediaStatus
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.media.RemoteMediaClient

import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.net.ServerSocket

class ChromecastService : LifecycleService() {
    /**
     * Set only in startCasting; while it is null, each poll tick calls stopCasting.
     */
    private var remoteMediaClient: RemoteMediaClient? = null
    private var castSession: CastSession? = null
    private lateinit var mCastContext: CastContext
    private lateinit var mVideoViewModel : VideoViewModel
    private lateinit var notificationBuilder: NotificationCompat.Builder
    /**
     * Holds the row id passed back by addVideo, not a stream position.
     */
    private var savedPosition: Long? = null
    /**
     * The builder lives for the whole service, so without this flag each startCasting call would
     * add one more stop button.
     */
    private var cancelActionAdded: Boolean = false
    private lateinit var notificationManager: NotificationManager
    private var hasSavedPosition: Boolean = false
    /**
     * Bound to the main looper, so every poll tick runs on the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val pollTask = CastPollTask()

    /**
     * Posts itself again one second later on every path, including right after stopCasting, so
     * only removeCallbacks in onDestroy or startCasting ends the loop.
     */
    inner class CastPollTask : Runnable {
        override fun run() {
            // Only the field is null-checked; the client actually used is read fresh from
            // castSession on each tick.
            if (remoteMediaClient != null) {
                val currentSession = castSession
                val client = currentSession?.remoteMediaClient
                if(client?.hasMediaSession() == true){
                    val mediaStatus = client.mediaStatus
                    if (mediaStatus != null) {
                        when (mediaStatus.playerState) {
                            MediaStatus.PLAYER_STATE_PLAYING -> {
                                val currentPosition = client.approximateStreamPosition
                                val videoDuration = client.streamDuration

                                // On the first PLAYING tick for a video not yet marked played, a
                                // new record is inserted with position 0, duration 0, the current
                                // time and played set to true. Later ticks write the real position
                                // instead; for example, 30 s into a 600 s stream this is
                                // updateVideoTimeId(30000, 600000, id), since the Cast client
                                // reports milliseconds.
                                if (!MainActivity.CurrentVideoHolder.currentVideo.isPlayed) {
                                    val video = Video(
                                        MainActivity.CurrentVideoHolder.currentVideo.title,
                                        MainActivity.CurrentVideoHolder.currentVideo.url,
                                        MainActivity.CurrentVideoHolder.currentVideo.website,
                                        MainActivity.CurrentVideoHolder.currentVideo.type,
                                        0,
                                        0,
                                        System.currentTimeMillis(),
                                        true
                                    )
                                    // The id arrives in a callback, and the next tick uses it once
                                    // hasSavedPosition is true.
                                    mVideoViewModel.addVideo(video) { id ->
                                        hasSavedPosition = true
                                        savedPosition = id
                                    }
                                    MainActivity.CurrentVideoHolder.currentVideo.isPlayed = true
                                } else {
                                    // Uses the id from the insert when one was returned, otherwise
                                    // the id already held by the current video.
                                    mVideoViewModel.updateVideoTimeId(currentPosition, videoDuration, if(hasSavedPosition) savedPosition!! else MainActivity.CurrentVideoHolder.currentVideo.id)
                                }
                            }

                            // UNKNOWN and IDLE both end the service and tell the UI the video
                            // finished. PAUSED and BUFFERING match no branch, so no progress is
                            // written while paused.
                            MediaStatus.PLAYER_STATE_UNKNOWN -> {
                                stopCasting()
                                sendCloseBroadcast("FINISH_VIDEO_CAST")
                            }

                            MediaStatus.PLAYER_STATE_IDLE -> {
                                stopCasting()
                                sendCloseBroadcast("FINISH_VIDEO_CAST")
                            }
                        }
                    }
                }else{
                    // A session without media stops the service with no broadcast.
                    stopCasting()
                }
            }else{
                stopCasting()
            }
            handler.postDelayed(this, 1000L)
        }
    }

    private fun startCasting(){
        // Notification channels exist only from API 26; recreating an existing channel with the
        // same values does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val importance = NotificationManager.IMPORTANCE_LOW
            val channel = NotificationChannel("inka_notification_chromecast_id", "inka_notification_chromecast", importance)
            notificationManager.createNotificationChannel(channel)
        }

        if (!cancelActionAdded) {
            val cancelIntent = Intent(this, CancelChromecastReceiver::class.java).apply {
                action = "com.dordavex.inkacast.ACTION_CANCEL_CHROMECAST"
            }
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for each call, and
            // the receiver gets the cancel action.
            val cancelPendingIntent = PendingIntent.getBroadcast(
                this, 0, cancelIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )

            // Agregar el botón de cancelación SOLO una vez en el notificationBuilder
            notificationBuilder.addAction(R.drawable.ic_clear, "Detener transmisión", cancelPendingIntent)
            cancelActionAdded =
                true  // Marcar que ya fue agregado para que no se vuelva a agregar
        }

        // These setters run on every call; the title and text are set here rather than in
        // onCreate.
        notificationBuilder.setChannelId("inka_notification_chromecast_id")
        notificationBuilder.setContentTitle("Chromecast TV")
        notificationBuilder.setSmallIcon(R.drawable.ic_cast_tv)
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT)
        notificationBuilder.setAutoCancel(false)
        notificationBuilder.setOngoing(true)
        notificationBuilder.setContentText("Reproduciendo contenido")

        val notification = notificationBuilder.build()
        // notify and startForeground share id 8, which is the id stopCasting cancels.
        notificationManager.notify(8, notification)

        startForeground(8, notification)
        try {
            // If this throws, the error is logged and the fields keep their old values; if they
            // were never set, the first poll tick stops the service.
            mCastContext = CastContext.getSharedInstance(this)
            val session = mCastContext.sessionManager
            castSession = session.currentCastSession
            remoteMediaClient = castSession?.remoteMediaClient
        } catch (e: Exception) {
            Log.e("ChromecastService", "Error initializing CastContext", e)
        }
        // START runs this again after onCreate: one poll loop only.
        handler.removeCallbacks(pollTask)
        handler.post(pollTask)
    }

    private fun stopCasting(){
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancel(8)
        // server lives in the companion object, so the server started for a cast is reached here.
        server?.stop()
        server = null
        // Once the service is destroyed, onDestroy removes the pending poll task.
        stopSelf()
    }

    override fun onCreate() {
        super.onCreate()
        // The view model is built directly, not through a ViewModelProvider, so no owner clears
        // it.
        mVideoViewModel = VideoViewModel()

        val context = ContextApp.getInstance()

        notificationManager = context.applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Tapping the notification opens PlayerActivity, using request code 38.
        val pendingIntentNotification = PendingIntent.getActivity(
            context.applicationContext,
            38,
            Intent(
                context.applicationContext,
                PlayerActivity::class.java,
            ),
            PendingIntent.FLAG_MUTABLE
        )

        notificationBuilder = NotificationCompat.Builder(
            context.applicationContext,
            "inka_notification_chromecast_id"
        ).apply {
            setPriority(NotificationCompat.PRIORITY_DEFAULT)
            setAutoCancel(false)
            setOngoing(true)
            setSmallIcon(R.drawable.ic_cast_tv)
            setContentIntent(pendingIntentNotification)
        }
        // Casting and polling begin in onCreate, before any start command arrives.
        startCasting()
    }


    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A null intent skips every branch and leaves the service running.
        intent?.let { command ->
            when (command.action) {
                "ACTION_SERVICE_STOP_CHROMECAST"-> {
                    sendCloseBroadcast("STATE_STOP_CHROMECAST")
                    stopCasting()
                }
                "com.dordavex.inkacast.ACTION_CANCEL_CHROMECAST" -> {
                    sendCloseBroadcast("STATE_STOP_CHROMECAST")
                    stopCasting()
                }
                "ACTION_SERVICE_START_CHROMECAST" -> {
                    // A missing or unknown service_type starts no server but still reaches
                    // startCasting.
                    command.getStringExtra("service_type")?.let { serviceType ->
                        when (serviceType) {
                            "local_video" -> {
                                // This throw happens outside the try below, so it is not turned
                                // into a toast.
                                val filePath = command.getStringExtra("file_path")
                                    ?: throw IllegalArgumentException("Ruta de archivo nula")
                                val errorMessage: String? = try {
                                    Log.d("ChromecastService", filePath)
                                    val fileData = File(filePath)
                                    // The server is rooted at the file's directory, not at the
                                    // file.
                                    val parentPath = fileData.parentFile?.absolutePath

                                    if (parentPath != null) {
                                        // El servidor solo se inicia si el puerto 8085 está libre
                                        try {
                                            // Binding then closing a socket checks that 8085 is
                                            // free. If it is taken, no new server starts and any
                                            // existing one keeps serving.
                                            val probe = ServerSocket(8085)
                                            probe.close()
                                            true
                                        } catch (e: IOException) {
                                            false
                                        }.let {
                                            if(it){
                                                    server = StaticFileServer(parentPath, 8085).apply { start() }
                                            }
                                        }
                                    }
                                    // null means success; each caught exception becomes a short
                                    // Spanish message shown as a toast.
                                    null
                                } catch (e: IllegalArgumentException) {
                                    "Ruta inválida proporcionada."
                                } catch (e: FileNotFoundException) {
                                    "Archivo o directorio no encontrado."
                                } catch (e: IOException) {
                                    "No se pudo iniciar el servidor: ${e.message}"
                                } catch (e: Exception) {
                                    "Ocurrió un error inesperado."
                                }
                                if (errorMessage != null) {
                                    Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show()
                                }
                            }
                        }
                    }
                    // Runs again so the notification, session and client are refreshed after the
                    // server step.
                    startCasting()
                }

                else -> {
                    // Any other action is treated as a stop request.
                    sendCloseBroadcast("STATE_STOP_CHROMECAST")
                    stopCasting()
                }
            }
        }

        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * Receivers listen for "ALARM_TRIGGERED" and read IS_CLOSE: "STATE_STOP_CHROMECAST" for user
     * stops and "FINISH_VIDEO_CAST" when the remote player ends.
     */
    fun sendCloseBroadcast(msg : String) {
        val intent = Intent("ALARM_TRIGGERED")
        intent.putExtra("IS_CLOSE", msg)
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Without this the main-looper handler would keep running the poll task after the service
        // is gone.
        handler.removeCallbacks(pollTask)
    }

    companion object {
        // The file server on 8085 for a local video cast from the player; stopCasting stops it.
        var server: StaticFileServer? = null
    }
}
