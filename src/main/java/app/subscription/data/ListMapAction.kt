/*
 * Builds a FlowTransformer from the held flow, the given nullable list and 3.
 */
package app.subscription.data

import kotlinx.coroutines.flow.Flow
import app.repository.flow.FlowTransformer

class ListMapAction(private val processor: Flow<Any?>) {
    suspend operator fun invoke(x: List<Any?>?) = FlowTransformer(processor, x, 3)
}
