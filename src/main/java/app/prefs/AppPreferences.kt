/*
 * Wraps one private SharedPreferences file holding dark mode, the current website,
 * picture-in-picture mode, mute and a most-visited address. Each getter reads with a fixed
 * default, so it returns a value before anything is stored. Each setter writes with apply, which
 * updates the in-memory value at once and saves to disk in the background.
 */
package app.prefs

import android.content.Context
import android.content.SharedPreferences

class AppPreferences(context: Context) {
    val preferences: SharedPreferences =
        context.getSharedPreferences("context_app_inkacast", Context.MODE_PRIVATE)

    val darkModeKey = "DARK_MODE"
    private val currentWebsiteKey = "CURRENT_WEB"
    /**
     * This key is public and this class has no setter for it, so the count is written elsewhere
     * under this key.
     */
    val permissionDeniedCountKey = "TRYNUMBERPERMISSION"
    private val pipModeKey = "IS_PIP_MODE"

    fun getCurrentWebsite(): String {
        // Returns the default page until setCurrentWebsite stores one.
        return preferences.getString(currentWebsiteKey, "https://google.com")!!
    }

    fun isDarkMode(): Boolean {
        // Defaults to true, so dark mode is on until setDarkMode(false) is called.
        return preferences.getBoolean(darkModeKey, true)
    }

    fun getPermissionDeniedCount(): Int {
        return preferences.getInt(permissionDeniedCountKey, 0)
    }

    fun setCurrentWebsite(currentWebsite: String) {
        preferences.edit().putString(currentWebsiteKey, currentWebsite).apply()
    }

    internal fun setPipMode(isPipMode: Boolean) {
        preferences.edit().putBoolean(pipModeKey, isPipMode).apply()
    }

    fun setDarkMode(isDarkMode: Boolean) {
        preferences.edit().putBoolean(darkModeKey, isDarkMode).apply()
    }

    // The browser's stored page (address bar and deep links) and its mute switch.
    private val mostVisitedKey = "MOST_VISITED"
    private val mutedKey = "IS_MUTED"

    /**
     * False until true is stored under mutedKey; this class has no setter for it.
     */
    val isMuted: Boolean
        get() = preferences.getBoolean(mutedKey, false)

    /**
     * Reads any boolean key, for example darkModeKey, using the caller's default.
     */
    fun getBooleanPref(key: String, defaultValue: Boolean): Boolean {
        return preferences.getBoolean(key, defaultValue)
    }

    fun getMostVisited(): String {
        // When nothing is stored the non-null default is returned, so !! does not throw for a
        // missing key.
        return preferences.getString(mostVisitedKey, "")!!
    }

    fun storeMostVisited(url: String) {
        preferences.edit().putString(mostVisitedKey, url).apply()
    }
}
