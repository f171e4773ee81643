/*
 * Runs the block at once with the given collector, without changing context or dispatching.
 */
package kotlinx.coroutines.flow.internal

import kotlinx.coroutines.flow.FlowCollector

internal suspend fun <T> collectWithContextUndispatched(
    collector: FlowCollector<T>,
    block: suspend (FlowCollector<T>) -> Unit
): Unit = block(collector)
