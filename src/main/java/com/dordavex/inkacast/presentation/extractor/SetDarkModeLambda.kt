/*
 * Coroutine body that uses only its darkMode flag: it passes MODE_NIGHT_YES when true and
 * MODE_NIGHT_NO when false to h.g.y, and never reads the scope argument.
 */
package com.dordavex.inkacast.presentation.extractor

import androidx.appcompat.app.AppCompatDelegate
import kotlinx.coroutines.CoroutineScope

internal class SetDarkModeLambda(
    private val darkMode: Boolean
) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Applies the night mode to the whole app
        h.g.y(if (darkMode) AppCompatDelegate.MODE_NIGHT_YES else AppCompatDelegate.MODE_NIGHT_NO)
    }
}
