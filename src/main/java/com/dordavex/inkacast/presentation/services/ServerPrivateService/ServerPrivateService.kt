/*
 * Runs a foreground service that exposes the folder of a given file through StaticFileServer on
 * port 8081, with an ongoing notification and a close action while it lives. onCreate builds the
 * notification and enters the foreground. onStartCommand then starts or stops the server according
 * to the intent action, acting only while the app is at foreground importance. The running server
 * is held in a companion field, so it outlives any one service instance. stopServer sets that
 * field back to null, removes notification 5 and ends the service.
 */
package com.dordavex.inkacast.presentation.services.ServerPrivateService

import android.app.ActivityManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.os.Build
import android.widget.Toast
import androidx.core.app.NotificationCompat
import androidx.lifecycle.LifecycleService
import com.dordavex.inkacast.R
import com.dordavex.inkacast.presentation.main.MainActivity
import com.dordavex.inkacast.utils.contextapp.ContextApp
import fileserver.StaticFileServer
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.net.ServerSocket

class ServerPrivateService : LifecycleService() {
    /**
     * Configured in onCreate and built into the notification posted there, so the close action
     * added to it appears on that notification.
     */
    private lateinit var notificationBuilder: NotificationCompat.Builder
    /**
     * Keeps the close action from being added to the builder more than once.
     */
    private var cancelActionAdded = false
    private lateinit var notificationManager: NotificationManager

    /**
     * The notification with id 5, the same id used by notify and startForeground in onCreate, is
     * cancelled first. The shared server is then stopped and cleared so a later start creates a
     * new one, and stopSelf ends this instance. With no server running, the null check just skips
     * stop.
     */
    fun stopServer() {
        val nm = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        nm.cancel(5)
        val server = privateServer
        if (server != null) {
            server.stop()
        }
        privateServer = null
        stopSelf()
    }

    override fun onCreate() {
        super.onCreate()
        val contextApp = ContextApp.getInstance()
        notificationManager = contextApp.applicationContext.getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // Tapping the notification body opens MainActivity.
        val openAppIntent = PendingIntent.getActivity(
            contextApp.applicationContext, 35,
            Intent(contextApp.applicationContext, MainActivity::class.java),
            PendingIntent.FLAG_MUTABLE
        )
        notificationBuilder = NotificationCompat.Builder(
            contextApp.applicationContext,
            "inka_notification_server_web_id"
        ).apply {
            // Ongoing and not auto-cancelled, so a tap on the body leaves the notification in
            // place while the server runs.
            setAutoCancel(false)
            setOngoing(true)
            setSmallIcon(R.drawable.ic_about)
            setContentIntent(openAppIntent)
        }
        // Notification channels exist only from API 26. This channel id must match the one given
        // to the builder and to setChannelId below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannel = NotificationChannel("inka_notification_server_web_id", "inka_notification_server_web", NotificationManager.IMPORTANCE_LOW)
            notificationManager.createNotificationChannel(notificationChannel)
        }
        if (!cancelActionAdded) {
            // This broadcast action is the same string that the stop branch of onStartCommand
            // accepts.
            val intent = Intent(this, CancelServerDownloadReceiver::class.java).apply {
                action = "com.dordavex.inkacast.ACTION_CANCEL_DOWNLOAD_2"
            }
            val pendingCancelIntent = PendingIntent.getBroadcast(
                this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            notificationBuilder.addAction(
                R.drawable.ic_clear,
                "Cerrar servidor",
                pendingCancelIntent
            )
            cancelActionAdded = true
        }
        // setSmallIcon here replaces the ic_about icon set above, because the later call on the
        // builder wins.
        val notification = notificationBuilder.apply {
            setChannelId("inka_notification_server_web_id")
            setContentTitle("Servidor privado iniciado")
            setSmallIcon(R.drawable.ic_browser)
            setOnlyAlertOnce(true)
            setShowWhen(false)
            setContentText("Servidor privado en el puerto: 8081")
        }.build()
        notificationManager.notify(5, notification)
        // Uses id 5, so the foreground notification is the same one that stopServer cancels.
        startForeground(5, notification)
    }
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A null intent skips all handling and falls through to the default return at the end.
        intent?.let {
            val isAppInForeground = isAppInForeground()

            // Start and stop requests are both refused with a toast unless a process of this
            // package is at foreground importance.
            if (isAppInForeground) {
                val action = intent.action
                action?.let {
                    when (action) {
                        "ACTION_SERVICE_START_PRIVATE_SERVER" -> {
                            try {
                                // A missing extra is turned into IllegalArgumentException, so the
                                // matching catch below shows the invalid-path toast.
                                val filePath = intent.getStringExtra("file_path")
                                    ?: throw IllegalArgumentException("Ruta de archivo nula")
                                // The server is rooted at the file's parent folder, so
                                // /sdcard/Movies/a.mp4 gives /sdcard/Movies. A path with no parent
                                // shows a toast and returns before any server is touched.
                                val fileDir = File(filePath).parentFile?.absolutePath
                                    ?: run {
                                        Toast.makeText(
                                            this,
                                            "Ocurrió un error, intenta nuevamente.",
                                            Toast.LENGTH_SHORT
                                        ).show()
                                        return super.onStartCommand(intent, flags, startId)
                                    }

                                // A server already running for another file gives way to this one.
                                privateServer?.stop()
                                val userPort = 8081

                                try {
                                    // Probes the port by binding a socket and closing it at once,
                                    // and use releases it before the file server binds.
                                    ServerSocket(userPort).use { }
                                } catch (e: IOException) {
                                    Toast.makeText(
                                        this,
                                        "El puerto $userPort ya está en uso",
                                        Toast.LENGTH_SHORT
                                    ).show()
                                }

                                // start() runs inside apply, before the assignment. An exception
                                // from it leaves privateServer on its previous value, and the
                                // exception lands in one of the catches below.
                                privateServer = StaticFileServer(fileDir, userPort).apply { start() }

                            } catch (e: FileNotFoundException) {
                                Toast.makeText(
                                    this,
                                    "Archivo o directorio no encontrado.",
                                    Toast.LENGTH_SHORT
                                ).show()
                            } catch (e: IllegalArgumentException) {
                                Toast.makeText(
                                    this,
                                    "Ruta inválida proporcionada.",
                                    Toast.LENGTH_SHORT
                                ).show()
                            } catch (e: IOException) {
                                Toast.makeText(
                                    this,
                                    "No se pudo iniciar el servidor: ${e.message}",
                                    Toast.LENGTH_SHORT
                                ).show()
                            } catch (e: Exception) {
                                Toast.makeText(
                                    this,
                                    "Ocurrió un error inesperado.",
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                            return super.onStartCommand(intent, flags, startId)
                        }

                        "ACTION_SERVICE_STOP_PRIVATE_SERVER", "com.dordavex.inkacast.ACTION_CANCEL_DOWNLOAD_2" -> {
                            try {
                                // Unlike the outer check, this one does not compare process names,
                                // so any reported process at foreground importance counts.
                                val isAppInForegroundAfterStop = hasForegroundProcess()
                                if (isAppInForegroundAfterStop) {
                                    stopServer()
                                } else {
                                    Toast.makeText(
                                        this,
                                        "Por favor abre la app para cancelar el servicio.",
                                        Toast.LENGTH_SHORT
                                    ).show()
                                }
                                return super.onStartCommand(intent, flags, startId)
                            } catch (e: Exception) {
                                // An exception from stopServer is reported here, and control then
                                // falls through to the final return.
                                Toast.makeText(
                                    this,
                                    "No se pudo detener el servicio correctamente.",
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }
                    }
                }
            } else {
                Toast.makeText(
                    this,
                    "Por favor abre la app para realizar acción.",
                    Toast.LENGTH_LONG
                ).show()
            }
        }
        return super.onStartCommand(intent, flags, startId)
    }

    private fun isAppInForeground(): Boolean {
        val activityManager = getSystemService(ACTIVITY_SERVICE) as ActivityManager
        // A null process list counts as not in the foreground.
        val runningAppProcesses = activityManager.runningAppProcesses ?: return false
        return runningAppProcesses.any {
            // Both the foreground importance and this package's process name must match, so
            // processes of other packages are ignored.
            it.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && it.processName == packageName
        }
    }

    // Checks the running processes on every Android version the app runs on.
    private fun hasForegroundProcess(): Boolean {
        val activityManager = getSystemService(ACTIVITY_SERVICE) as ActivityManager
        return activityManager.runningAppProcesses.any {
            it.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
        }
    }

    companion object {
        // The file server on 8081 that castLocalVideo's URL points at; stopServer stops it.
        var privateServer: StaticFileServer? = null
    }
}
