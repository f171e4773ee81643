package com.dordavex.inkacast.presentation.services.DownloadM3u8Service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Receives the progress notification's "Cancelar" action and hands it to the running service.
 */
class CancelM3u8DownloadReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        context.startService(Intent(context, DownloadM3u8Service::class.java).setAction(intent.action))
    }
}
