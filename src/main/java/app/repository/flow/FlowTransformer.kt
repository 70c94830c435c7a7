/*
 * Wraps an upstream flow and picks its operation by an integer mode each time collect runs:
 * merging a fixed product list into each emitted list (modes 0 and 3), takeWhile (1), map (2) or
 * an onEach side effect (any other value).
 */
package app.repository.flow

import com.prinovik.purchase.models.Products
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.takeWhile

class FlowTransformer(val upstream: Flow<Any?>, val argument: Any?, val mode: Int) : Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) {
        // Each branch casts argument only when collect runs, so a mismatched type fails at
        // collection rather than at construction.
        when (mode) {
            0 -> {
                upstream.collect(ProductFilterCollector(collector, argument as List<Products>, 0))
            }
            1 -> {
                // Values pass while argument (a suspend predicate) holds; the first that fails ends
                // the collection.
                upstream.takeWhile(argument as suspend (Any?) -> Boolean).collect(collector)
            }
            2 -> {
                upstream.map(argument as suspend (Any?) -> Any?).collect(collector)
            }
            // Same merge as mode 0.
            3 -> {
                upstream.collect(ProductFilterCollector(collector, argument as List<Products>, 1))
            }
            else -> {
                upstream.onEach(argument as suspend (Any?) -> Unit).collect(collector)
            }
        }
    }

    /**
     * Mode 2, so block maps every upstream value.
     */
    constructor(upstream: Flow<Any?>, block: suspend (Any?) -> Any?) : this(upstream, block, 2)
}
