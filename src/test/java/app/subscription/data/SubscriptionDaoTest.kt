/*
 * Checks the subscription DAO in a fresh in-memory Room database for each test. Rows are built by
 * one helper, and whole Result objects are compared after readback. It covers replace-on-insert by
 * subscription id, null for a missing id, and deleteAll.
 */
package app.subscription.data

import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.prinovik.autobuy.model.Card
import com.prinovik.autobuy.model.Result
import com.prinovik.base.data.local.AppDatabase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SubscriptionDaoTest {
    private lateinit var db: AppDatabase

    @Before
    fun open() {
        db = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext(), AppDatabase::class.java)
            .allowMainThreadQueries()
            .build()
    }

    @After
    fun close() = db.close()

    /**
     * Only id, status and walletContentsId vary. Every other field is fixed, so equality after
     * readback compares the whole row.
     */
    private fun subscription(id: Int, status: String, walletContentsId: Int?) = Result(
        Card("card-9", "4242"), "2030-01-31", true, "CARD", 2, 20.0, 5.0, 25.0,
        status, 1, id, 77, walletContentsId, 3
    )

    @Test
    fun storesReadsBackAndReplacesBySubscriptionId() {
        val dao = db.subscriptionDao()
        dao.insertAll(listOf(subscription(1, "Active", 12), subscription(2, "Pending", null)))
        // Inserting id 1 again replaces the Active row with Cancelled instead of adding a third
        // row.
        dao.insertAll(listOf(subscription(1, "Cancelled", 12)))

        assertEquals(subscription(1, "Cancelled", 12), dao.getSubscription(1))
        assertEquals(subscription(2, "Pending", null), dao.getSubscription(2))
        assertNull(dao.getSubscription(3))
        // A raw COUNT of 2 confirms that the replace left no extra row.
        db.query("SELECT COUNT(*) FROM subscriptionTable", null).use { it.moveToFirst(); assertEquals(2, it.getInt(0)) }
    }

    @Test
    fun deleteAllEmptiesTheTable() {
        val dao = db.subscriptionDao()
        dao.insertAll(listOf(subscription(1, "Active", null)))
        dao.deleteAll()
        assertNull(dao.getSubscription(1))
    }
}
