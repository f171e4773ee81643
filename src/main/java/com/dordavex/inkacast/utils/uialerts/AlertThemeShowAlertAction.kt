package com.dordavex.inkacast.utils.uialerts

/**
 * Stateless singleton callback that does nothing; private, so visible only in this file.
 */
private object AlertThemeShowAlertAction : () -> Unit {
    override fun invoke() {
        // No-op
    }
}
