package com.dordavex.inkacast.presentation.services.ServerPrivateService

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * The notification's "Cerrar servidor" action: hands the cancel action to ServerPrivateService, which stops the server.
 */
class CancelServerDownloadReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        context.startService(Intent(context, ServerPrivateService::class.java).setAction(intent.action))
    }
}
