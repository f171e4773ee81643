package com.dordavex.inkacast.presentation.services.ChromecastService

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * The notification's "Detener transmisión" action: hands the cancel action to ChromecastService, which stops casting.
 */
class CancelChromecastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        context.startService(Intent(context, ChromecastService::class.java).setAction(intent.action))
    }
}
