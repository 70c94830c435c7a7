/*
 * Checks how WalletRepository groups stored rides by product, with an in-memory Room database and
 * a Retrofit service pointed at localhost. product and ride build minimal Products and Loyalty
 * rows linked through the ticket id.
 */
package repository

import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import app.network.DataApiService
import com.prinovik.base.data.local.AppDatabase
import com.prinovik.purchase.models.Products
import com.prinovik.ticketing.models.Loyalty
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Retrofit

@RunWith(RobolectricTestRunner::class)
class WalletRepositoryTest {

    private fun product(productId: String, ticketId: Int, bonus: Boolean, capped: Boolean) = Products().apply {
        this.productId = productId
        this.ticketId = ticketId
        isBonusRideEnabled = bonus
        isCappedRideEnabled = capped
    }

    private fun ride(ticketId: Int, time: Long) = Loyalty().apply {
        id = ticketId
        product_id = "$ticketId"
        ticketiId = "$ticketId"
        activated_time = time
    }

    @Test
    fun ridesAreGroupedPerEnabledProductOldestFirst() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val db = Room.inMemoryDatabaseBuilder(context, AppDatabase::class.java).allowMainThreadQueries().build()
        val api = Retrofit.Builder().baseUrl("https://localhost:8443/").build().create(DataApiService::class.java)
        val repository = WalletRepository(api, db, context, "bellevile")
        // Ticket 7's rides go in newest first, so the expected 100 then 200 order shows the result
        // is sorted by activated_time, not kept in insertion order.
        repository.insertLoyalty(ride(7, 200))
        repository.insertLoyalty(ride(7, 100))
        repository.insertLoyalty(ride(9, 300))
        // The null entry must be skipped; product 1 is bonus only and product 2 is both, so bonus
        // groups hold keys 1 and 2 and capped groups only 2, keyed by productId.
        val products = listOf(product("1", 7, bonus = true, capped = false), product("2", 9, bonus = true, capped = true), null)

        val bonus = repository.buildBonusRideData(products)
        assertEquals(listOf(1, 2), bonus.keys.toList())
        assertEquals(listOf(100L, 200L), bonus[1]!!.map { it.activated_time })
        val capped = repository.filterCappedRides(products)
        assertEquals(listOf(2), capped.keys.toList())
        assertEquals(listOf(300L), capped[2]!!.map { it.activated_time })
        db.close()
    }
}
