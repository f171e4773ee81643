/*
 * Opens the system prompt that asks the user to exempt this app from battery optimizations. It
 * targets the app with a package: URI built from the activity's own package name.
 */
package com.dordavex.inkacast.presentation

import android.content.Intent
import android.net.Uri
import android.provider.Settings

internal class BatteryOptimizationSettingsAction(private val activity: MainActivity) :
    () -> Unit {
    override fun invoke() {
        Intent(
            Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS
        ).apply {
            data = Uri.parse("package:${activity.packageName}")
        }.also { intent ->
            activity.startActivity(intent)
        }

    }
}
