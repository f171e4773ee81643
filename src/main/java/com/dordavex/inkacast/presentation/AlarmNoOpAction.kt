/*
 * A do-nothing action that satisfies a no-argument callback slot.
 */
package com.dordavex.inkacast.presentation

internal object AlarmNoOpAction : () -> Unit {
    override fun invoke() {}
}
