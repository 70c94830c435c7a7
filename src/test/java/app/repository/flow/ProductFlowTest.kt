/*
 * Runs two flow helpers on fixed inputs. ProductListFlowLambda is expected to put a given product
 * list in front of each list its upstream emits and keep the first product of each productId.
 * FlowTransformer is expected to end a flow at the first value its predicate rejects.
 */
package app.repository.flow

import com.prinovik.purchase.models.Products
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ProductFlowTest {

    private fun product(id: String, description: String) = Products().apply {
        productId = id
        productDescription = description
    }

    @Test
    fun mergesTheGivenListInFrontOfEveryUpstreamListKeepingTheFirstOfEachId() = runBlocking {
        val upstream = flowOf<Any?>(
            listOf(product("1", "server 1"), product("2", "server 2")),
            listOf(product("3", "server 3"))
        )
        val local = listOf(product("1", "local 1"))

        val emitted = ProductListFlowLambda(upstream).invoke(local).toList()
            .map { (it as List<Products>).map(Products::getProductDescription) }

        // Server product 1 gives way to the local one. Each upstream list is merged on its own, so
        // the second emission holds product 3 but not product 2.
        assertEquals(listOf(listOf("local 1", "server 2"), listOf("local 1", "server 3")), emitted)
    }

    @Test
    fun stopsAtTheFirstValueThatFailsThePredicate() = runBlocking {
        val predicate: suspend (Any?) -> Boolean = { (it as Int) < 3 }
        // The trailing 1 after 3 is not emitted: collection ends at the first failure instead of
        // filtering values out.
        assertEquals(listOf<Any?>(1, 2), FlowTransformer(flowOf<Any?>(1, 2, 3, 1), predicate, 1).toList())
    }
}
