/*
 * Updates isDarkMode in memory at once, waits 300 ms, stores IS_DARK_MODE with an asynchronous
 * apply, and only then launches SetDarkModeLambda. StartLambda does not read this key.
 */
package com.dordavex.inkacast.presentation.extractor

import androidx.core.content.edit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class SetIsDarkModeLambda(
    private val viewModel: VideoSettingsViewModel,
    private val darkMode: Boolean
) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.isDarkMode.set(darkMode)
        // delay can be cancelled, so a cancel during this wait skips both the stored flag and the
        // theme change while leaving isDarkMode already updated.
        delay(300)
        viewModel.prefs.preferences.edit(commit = false) {
            putBoolean("IS_DARK_MODE", darkMode)
        };
        // Applies the theme in a new coroutine on the view model's scope
        sb.b.D(
            k8.a_2.O(viewModel),
            null,
            null,
            SetDarkModeLambda(
                darkMode
            ),
            3
        )
    }
}
