/*
 * Opens the app-private SharedPreferences file "settings_prefs" for the given context and exposes
 * it.
 */
package com.dordavex.inkacast.presentation.extractor

import android.content.Context
import android.content.SharedPreferences

class SettingsPrefs(context: Context) {
    val preferences: SharedPreferences = context.getSharedPreferences("settings_prefs", Context.MODE_PRIVATE)
}
