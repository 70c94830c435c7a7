/*
 * Checks, in an in-memory Room database, that storing a recent trip whose uniqValue is already
 * stored replaces that row instead of adding a second one, even when the second write goes through
 * itineraryDao rather than recentAddressDao.
 */
package trips

import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.prinovik.base.data.local.AppDatabase
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RecentTripDaoTest {
    @Test
    fun aTripWithTheSameKeyReplacesTheStoredOne() {
        val db = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext(), AppDatabase::class.java)
            .allowMainThreadQueries().build()
        val dao = db.recentAddressDao()
        dao.insertTrip(RecentTrip().apply { uniqValue = "1|A|B"; startAddress = "A"; duration = 600 })
        dao.insertTrip(RecentTrip().apply { uniqValue = "2|C|D"; startAddress = "C" })
        db.itineraryDao().insertTrip(RecentTrip().apply { uniqValue = "1|A|B"; startAddress = "A"; duration = 900 })
        // Sorting by uniqValue puts "1|A|B" before "2|C|D", so trips[0] is the replaced trip and
        // must carry the later duration 900, not 600.
        val trips = dao.getRecentTrips().sortedBy { it.uniqValue }
        assertEquals(listOf("A", "C"), trips.map { it.startAddress })
        assertEquals(900, trips[0].duration)
        db.close()
    }
}
