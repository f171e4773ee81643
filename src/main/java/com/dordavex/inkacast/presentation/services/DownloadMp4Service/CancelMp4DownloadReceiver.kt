package com.dordavex.inkacast.presentation.services.DownloadMp4Service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Receives the progress notification's "Cancelar" action and hands it to the running service.
 */
class CancelMp4DownloadReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        context.startService(Intent(context, DownloadMp4Service::class.java).setAction(intent.action))
    }
}
