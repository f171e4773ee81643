package com.dordavex.inkacast.utils.uialerts

/**
 * Stateless singleton callback that does nothing: AlertTheme.showAlert's default button action.
 */
internal object AlertThemeShowAlertAction : () -> Unit {
    override fun invoke() {
        // No-op
    }
}
