/*
 * Fills the view model's settings fields from the shared preferences in one synchronous pass,
 * using the same keys the setter classes pass on; isDarkMode is not among the fields restored.
 * Nothing is written back, so a default lives only in memory until a setter stores a value.
 * Storage type comes from two flags rather than one key: with neither stored, both read false and
 * the result is SD.
 */
package com.dordavex.inkacast.presentation.extractor

import android.os.Build
import kotlinx.coroutines.CoroutineScope

internal class StartLambda(
    private val viewModel: VideoSettingsViewModel
) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // apply lets prefs and every field resolve on viewModel; the scope argument is never used.
        viewModel.apply {
            // Each getter returns its second argument only when the key is absent, so a stored
            // value wins even when it equals the default.
            isCheckEveryUrlOnM3u8.set(
                prefs.preferences.getBoolean(
                    "IS_CHECK_EVERY_ON_M3U8",
                    true
                )
            )
            isDesktopMode.set(
                prefs.preferences.getBoolean(
                    "IS_DESKTOP",
                    false
                )
            )
            isAdBlockerOn.set(
                prefs.preferences.getBoolean(
                    "IS_AD_BLOCKER",
                    true
                )
            )
            isShowVideoAlert.set(
                prefs.preferences.getBoolean(
                    "IS_SHOW_VIDEO_ALERT",
                    true
                )
            )
            isShowVideoActionButton.set(
                prefs.preferences.getBoolean(
                    "IS_SHOW_VIDEO_ACTION_BUTTON",
                    true
                )
            )
            isCheckEveryRequestOnVideo.set(
                prefs.preferences.getBoolean(
                    "IS_CHECK_EVERY_REQUEST",
                    true
                )
            )
            isFindVideoByUrl.set(
                prefs.preferences.getBoolean(
                    "IS_FIND_BY_URL",
                    true
                )
            )
            // The default depends on the running device: on API 28 or lower a missing key yields
            // false, on API 29 and above it yields true.
            isAutoTheme.set(
                prefs.preferences.getBoolean(
                    "IS_AUTO_THEME",
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                )
            )
            // Stored counts come back unchanged with no bounds, so a 0 or negative value saved
            // earlier reaches the field as is.
            regularThreadsCount.set(
                prefs.preferences.getInt(
                    "REGULAR_THREAD_COUNT",
                    1
                )
            )
            m3u8ThreadsCount.set(
                prefs.preferences.getInt(
                    "M3U8_THREAD_COUNT",
                    3
                )
            )
            // This getInt call yields 5242880 for a missing key, and the key spelling must match
            // the one in SetVideoDetectionTresholdLambda or the stored value is never found.
            videoDetectionThreshold.set(
                prefs.preferences.getInt(
                    "VIDEO_DETECTION_TRESHOLD",
                    5242880
                )
            )
            isLockPortrait.set(
                prefs.preferences.getBoolean(
                    "IS_LOCK_PORTRAIT",
                    false
                )
            )
            // App dir off means SD; otherwise the external flag picks hidden SD or hidden
            storageType.set(
                if (prefs.preferences.getBoolean(
                        "IS_APP_DIR_USE",
                        false
                    )
                )
                    if (prefs.preferences.getBoolean("IS_EXTERNAL_USE", false))
                        StorageType.HIDDEN_SD
                    else
                        StorageType.HIDDEN
                else
                    StorageType.SD
            )
        }
    }
}
