package app.repository.flow

import H7.E_2
import H7.G_2
import H7.k_2
import H7.r0_2
import H7.r_2
import I7.a_2
import com.prinovik.purchase.models.Products
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import n5.D_2
import y0.f_2

/**
 * mode picks the wrapping collector, and argument must have the type that mode casts it to, or
 * collect throws ClassCastException.
 */
class FlowTransformer(val upstream: Flow<Any?>, val argument: Any?, val mode: Int) : Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) {
        when (mode) {
            0 -> {
                // Each upstream list is emitted with argument's products merged in front.
                upstream.collect(ProductFilterCollector(collector, argument as List<Products>, 0))
            }
            1 -> {
                // The collector ends collection by throwing; only its own abort is swallowed.
                val abortingCollector = E_2(0, argument as f_2, collector)
                try {
                    (upstream as r0_2<Any?>).collect(abortingCollector)
                } catch (e: a_2) {
                    // Identity check, so an abort raised by any other collector still propagates.
                    if (e.o !== abortingCollector) {
                        throw e
                    }
                }
            }
            2 -> {
                (upstream as k_2<Any?>).collect(G_2(collector, argument as Function2<Any?, Any?, Any?>, 0))
            }
            // Same merge as mode 0, but upstream must be an r_2.
            3 -> {
                (upstream as r_2<Any?>).collect(ProductFilterCollector(collector, argument as List<Products>, 1))
            }
            else -> {
                (upstream as r_2<Any?>).collect(E_2(collector, argument as D_2))
            }
        }
    }

    /**
     * Always uses mode 2.
     */
    constructor(upstream: k_2<Any?>, block: Function2<Any?, Any?, Any?>) : this(upstream, block, 2)
}
