package app.prefs

import android.content.Context
import android.content.SharedPreferences

/**
 * Values live in the private "context_app_inkacast" preferences file.
 */
internal class AppPreferences(context: Context) {
    private val prefs: SharedPreferences =
        context.getSharedPreferences("context_app_inkacast", Context.MODE_PRIVATE)

    private val darkModeKey = "DARK_MODE"
    private val currentWebKey = "CURRENT_WEB"
    private val tryNumberPermissionKey = "TRYNUMBERPERMISSION"
    private val pipModeKey = "IS_PIP_MODE"

    fun getCurrentWeb(): String {
        // Returns the default page until setCurrentWeb stores one.
        return prefs.getString(currentWebKey, "https://google.com")!!
    }

    fun getIsDarkMode(): Boolean {
        // Dark mode is on until a value is stored.
        return prefs.getBoolean(darkModeKey, true)
    }

    fun getTryNumberPermission(): Int {
        return prefs.getInt(tryNumberPermissionKey, 0)
    }

    fun setCurrentWeb(currentWeb: String) {
        prefs.edit().putString(currentWebKey, currentWeb).apply()
    }

    internal fun setPipMode(isPipMode: Boolean) {
        prefs.edit().putBoolean(pipModeKey, isPipMode).apply()
    }
}
