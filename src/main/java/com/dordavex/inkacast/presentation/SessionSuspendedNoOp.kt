package com.dordavex.inkacast.presentation

/**
 * An empty no-argument action; invoking it has no effect at all.
 */
internal object SessionSuspendedNoOp : () -> Unit {
    override fun invoke() {}
}
