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

import androidx.lifecycle.LifecycleService

import com.dordavex.inkacast.R
import com.dordavex.inkacast.presentation.MainActivity
import com.dordavex.inkacast.presentation.activity_player.PlayerActivity
import com.dordavex.inkacast.presentation.fragment_played.viewModel.VideoViewModel
import com.dordavex.inkacast.utils.contextapp.ContextApp

import d0.o_2

import sb.CoroutineHelper

import app.model.Video

import v7.b
import v7.d_2

import w7.g

import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.net.ServerSocket

class ChromecastService : LifecycleService() {
    private var remoteMediaClient: g? = null
    private var castSession: d_2? = null
    private lateinit var mCastContext: b
    private lateinit var mVideoViewModel : VideoViewModel
    private lateinit var notificationBuilder: o_2
    private var savedPosition: Long? = null
    private var cancelActionAdded: Boolean = false
    private lateinit var notificationManager: NotificationManager
    private var hasSavedPosition: Boolean = false
    private val handler = Handler(Looper.getMainLooper())
    private val pollTask = CastPollTask()

    inner class CastPollTask : Runnable {
        override fun run() {
            if (remoteMediaClient != null) {
                val currentSession = castSession
                val cst = currentSession?.j()
                if(cst?.g() == true){
                    val mediaStatus = cst.d()
                    if (mediaStatus != null) {
                        when (mediaStatus.C) {
                            2 -> {
                                val currentPosition = cst.b()
                                val videoDuration = cst.f()
                                val list = MainActivity.folderList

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
                                    mVideoViewModel.addVideo(video) { id ->
                                        hasSavedPosition = true
                                        savedPosition = id
                                    }
                                    MainActivity.CurrentVideoHolder.currentVideo.isPlayed = true
                                } else {
                                    mVideoViewModel.updateVideoTimeId(if(hasSavedPosition) savedPosition!! else MainActivity.CurrentVideoHolder.currentVideo.id, currentPosition, videoDuration)
                                }
                            }

                            0 -> {
                                stopCasting()
                                val finishIntent = Intent("FINISH_VIDEO_CAST")
                                sendCloseBroadcast(finishIntent.action.toString())
                            }

                            1 -> {
                                stopCasting()
                                val finishIntent = Intent("FINISH_VIDEO_CAST")
                                sendCloseBroadcast(finishIntent.action.toString())
                            }
                        }
                    }
                }else{
                    stopCasting()
                }
            }else{
                stopCasting()
            }
            handler.postDelayed(this, 1000L)
        }
    }

    private fun startCasting(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val importance = NotificationManager.IMPORTANCE_LOW
            val channel = NotificationChannel("inka_notification_chromecast_id", "inka_notification_chromecast", importance)
            notificationManager.createNotificationChannel(channel)
        }

        if (!cancelActionAdded) {
            val cancelIntent = Intent(this, CancelChromecastReceiver::class.java).apply {
                action = "com.dordavex.inkacast.ACTION_CANCEL_CHROMECAST"
            }
            val cancelPendingIntent = PendingIntent.getBroadcast(
                this, 0, cancelIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )

            // Agregar el botón de cancelación SOLO una vez en el notificationBuilder
            notificationBuilder.a(R.drawable.ic_clear, "Detener transmisión", cancelPendingIntent)
            cancelActionAdded =
                true  // Marcar que ya fue agregado para que no se vuelva a agregar
        }

        notificationBuilder.s = "inka_notification_chromecast_id"
        notificationBuilder.e("Chromecast TV")
        notificationBuilder.v.icon = R.drawable.ic_cast_tv
        notificationBuilder.i = 0
        notificationBuilder.f(16, false)
        notificationBuilder.g()
        notificationBuilder.f(2, true)
        notificationBuilder.d("Reproduciendo contenido")

        val notification = notificationBuilder.b()
        notificationManager.notify(8, notification)

        startForeground(8, notification)
        try {
            mCastContext = b.b(this)
            b.b(this).a()
            val session = mCastContext.a()
            castSession = session.c()
            remoteMediaClient = castSession?.j()
        } catch (e: Exception) {
            Log.e("ControlFragment", "Error initializing CastContext", e)
        }
        handler.post(pollTask)
    }

    private fun stopCasting(){
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancel(8)
        CoroutineHelper.server?.stop()
        CoroutineHelper.server = null
        stopSelf()
    }

    override fun onCreate() {
        super.onCreate()
        mVideoViewModel = VideoViewModel()

        val context = ContextApp.getAppContext()

        notificationManager = context.applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        val pendingIntentNotification = PendingIntent.getActivity(
            context.applicationContext,
            38,
            Intent(
                context.applicationContext,
                PlayerActivity::class.java,
            ),
            PendingIntent.FLAG_MUTABLE
        )

        notificationBuilder = o_2(
            context.applicationContext,
            "inka_notification_chromecast_id"
        ).apply {
            i = 0
            f(16, false)
            f(2, true)
            v.icon = R.drawable.ic_cast_tv
            g = pendingIntentNotification
        }
        startCasting()
    }


    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        intent?.let { nn ->
            when (nn.action) {
                "ACTION_SERVICE_STOP_CHROMECAST"-> {
                    sendCloseBroadcast("STATE_STOP_CHROMECAST")
                    stopCasting()
                }
                "com.dordavex.inkacast.ACTION_CANCEL_CHROMECAST" -> {
                    sendCloseBroadcast("STATE_STOP_CHROMECAST")
                    stopCasting()
                }
                "ACTION_SERVICE_START_CHROMECAST" -> {
                    nn.getStringExtra("service_type")?.let { serviceType ->
                        when (serviceType) {
                            "local_video" -> {
                                val filePath = nn.getStringExtra("file_path")
                                    ?: throw IllegalArgumentException("Ruta de archivo nula")
                                val errorNessage: String? = try {
                                    Log.d("testststs", filePath)
                                    val fileData = File(filePath)
                                    val parentPath = fileData.parentFile?.absolutePath

                                    if (parentPath != null) {
                                        // El servidor solo se inicia si el puerto 8085 está libre
                                        try {
                                            val mServer = ServerSocket(8085)
                                            mServer.close()
                                            true
                                        } catch (e: IOException) {
                                            false
                                        }.let {
                                            if(it){
                                                    CoroutineHelper.startServer(parentPath)
                                            }
                                        }
                                    }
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
                                if (errorNessage != null) {
                                    Toast.makeText(this, errorNessage, Toast.LENGTH_SHORT).show()
                                }
                            }
                        }
                    }
                    startCasting()
                }

                else -> {
                    sendCloseBroadcast("STATE_STOP_CHROMECAST")
                    stopCasting()
                }
            }
        }

        return super.onStartCommand(intent, flags, startId)
    }

    fun sendCloseBroadcast(msg : String) {
        val intent = Intent("ALARM_TRIGGERED")
        intent.putExtra("IS_CLOSE", msg)
        i1.a_2.a(this).c(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacks(pollTask)
    }
}
