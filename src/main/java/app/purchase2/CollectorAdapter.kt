package app.purchase2

import kotlinx.coroutines.flow.FlowCollector

/**
 * A [FlowCollector] that hands each emitted value to [on].
 */
internal class CollectorAdapter<T>(
    private val on: suspend (T) -> Unit,
) : FlowCollector<T> {
    /**
     * Hands over each value in turn; the emitter waits until on returns.
     */
    override suspend fun emit(value: T) = on(value)
}
