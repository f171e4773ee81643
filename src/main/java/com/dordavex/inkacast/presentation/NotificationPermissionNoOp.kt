package com.dordavex.inkacast.presentation

/**
 * Callback that does nothing, for places that require a () -> Unit.
 */
internal object NotificationPermissionNoOp : () -> Unit {
    override fun invoke() {}
}
