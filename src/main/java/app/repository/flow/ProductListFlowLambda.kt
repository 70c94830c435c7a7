package app.repository.flow

import com.prinovik.purchase.models.Products
import kotlinx.coroutines.flow.Flow

/** Maps a product list to a flow that merges it into every list [upstream] emits. */
class ProductListFlowLambda(val upstream: Flow<Any?>) : suspend (List<Products>) -> Flow<Any?> {
    /**
     * Builds a cold flow; nothing from upstream is read until the result is collected.
     */
    override suspend fun invoke(list: List<Products>): Flow<Any?> {
        return FlowTransformer(upstream, list, 0)
    }
}
