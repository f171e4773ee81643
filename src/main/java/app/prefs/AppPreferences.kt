package app.prefs

import android.content.Context
import android.content.SharedPreferences

/**
 * Values live in the private "context_app_inkacast" preferences file.
 */
class AppPreferences(context: Context) {
    private val prefs: SharedPreferences =
        context.getSharedPreferences("context_app_inkacast", Context.MODE_PRIVATE)

    val darkModeKey = "DARK_MODE"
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

    // The names the app's screens read these under.
    val preferences: SharedPreferences get() = prefs
    val permissionDeniedCountKey get() = tryNumberPermissionKey
    fun getCurrentWebsite() = getCurrentWeb()
    fun setCurrentWebsite(currentWeb: String) = setCurrentWeb(currentWeb)
    fun isDarkMode() = getIsDarkMode()
    fun getPermissionDeniedCount() = getTryNumberPermission()

    fun setDarkMode(isDarkMode: Boolean) {
        prefs.edit().putBoolean(darkModeKey, isDarkMode).apply()
    }

    // The browser's stored page (address bar and deep links) and its mute switch.
    private val mostVisitedKey = "MOST_VISITED"
    private val mutedKey = "IS_MUTED"

    val isMuted: Boolean
        get() = prefs.getBoolean(mutedKey, false)

    fun getBooleanPref(key: String, defaultValue: Boolean): Boolean {
        return prefs.getBoolean(key, defaultValue)
    }

    fun getMostVisited(): String {
        return prefs.getString(mostVisitedKey, "")!!
    }

    fun storeMostVisited(url: String) {
        prefs.edit().putString(mostVisitedKey, url).apply()
    }
}
