/*
 * Checks that the loyalty DAO's insert adds a new row on every call, even when the entity's own id
 * repeats. The rows are read back with raw SQL, so the assertions see the stored columns rather
 * than mapped objects.
 */
package app.loyalty.data

import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.prinovik.base.data.local.AppDatabase
import com.prinovik.ticketing.models.Loyalty
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LoyaltyDaoTest {

    @Test
    fun eachInsertAddsARowWithItsOwnKey() {
        val db = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext(), AppDatabase::class.java)
            .allowMainThreadQueries()
            .build()
        // Both rows share id 9. Only activated_time differs (1000 and 1001), so the second row can
        // be told apart on readback.
        repeat(2) { n ->
            db.loyaltyDao().insert(Loyalty().apply { id = 9; product_id = "9"; ticketiId = "9"; activated_time = 1000L + n; bonus = 1 })
        }
        db.query("SELECT key_id, activated_time, bonus, capped FROM loyalty ORDER BY key_id", null).use {
            assertEquals(2, it.count)
            it.moveToLast()
            // key_id is 2 on the last of two rows, so each insert got its own key rather than
            // reusing id 9. capped was never set and reads back 0.
            assertEquals(2, it.getInt(0))
            assertEquals(1001L, it.getLong(1))
            assertEquals(1, it.getInt(2))
            assertEquals(0, it.getInt(3))
        }
        db.close()
    }
}
