package app.repository.flow

import com.prinovik.purchase.models.Products
import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits [list] followed by each list received from upstream, keeping only the
 * first entry for every product id.
 */
class ProductFilterCollector(
    val downstream: FlowCollector<Any?>,
    val list: List<Products>,
    val mode: Int
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // Throws ClassCastException unless upstream emits List<Products>. distinctBy keeps first
        // occurrences, so entries from list win: list [id1 A] plus upstream [id1 B, id2 C] emits
        // [A, C].
        val merged = list + (value as List<Products>)
        downstream.emit(merged.distinctBy { it.productId })
    }
}
