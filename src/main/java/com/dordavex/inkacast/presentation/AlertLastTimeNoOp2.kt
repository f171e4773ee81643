package com.dordavex.inkacast.presentation

/**
 * An empty no-argument action; invoking it has no effect at all.
 */
internal object AlertLastTimeNoOp2 : () -> Unit {
    override fun invoke() {}
}
