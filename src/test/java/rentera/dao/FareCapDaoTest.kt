/*
 * Runs the fare-cap DAOs against a fresh in-memory Room database per test, opened in open and
 * closed in close, so no rows survive between tests. Each test casts the DAO to its Impl class to
 * reach its insertion adapter directly.
 */
package rentera.dao

import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.prinovik.base.data.local.AppDatabase
import com.prinovik.fare_cap.models.RenteRaResponse.Result.Captier
import com.prinovik.fare_cap.models.RenteRaResponse.Result.Fareset
import com.prinovik.fare_cap.models.RenteRaResponse.Result.Threshold
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FareCapDaoTest {
    private lateinit var db: AppDatabase

    @Before
    fun open() {
        db = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext(), AppDatabase::class.java)
            .allowMainThreadQueries()
            .build()
    }

    @After
    fun close() = db.close()

    @Test
    fun findsACaptierByIdAndReplacesOnTheSameKey() {
        val dao = db.captierDao() as CaptierDaoImpl
        dao.captierInsertionAdapter.insert(Captier(10L, 5L, 2.5, 7, "daily", "Day cap", 1, null))
        // Both rows share captierId 7, the fourth argument; the second insert replaces the first,
        // so the lookup returns the later row.
        dao.captierInsertionAdapter.insert(Captier(20L, 5L, 3.0, 7, null, "Day cap 2", null, 6.0))

        val found = dao.findCaptierById(7)!!
        assertEquals(Captier(20L, 5L, 3.0, 7, null, "Day cap 2", null, 6.0), found)
        assertNull(dao.findCaptierById(8))
    }

    @Test
    fun filtersThresholdsByFaresetAndClears() {
        val dao = db.thresholdDao() as ThresholdDaoImpl
        dao.thresholdInsertionAdapter.insert(listOf(Threshold(1.5, 1, 100), Threshold(null, 2, 100), Threshold(9.0, 1, 200)))

        // The third argument is the fareset id: 100 matches two of the three rows, returned in
        // insertion order, including one whose first value is null.
        assertEquals(listOf(Threshold(1.5, 1, 100), Threshold(null, 2, 100)), dao.findThresholdsByFaresetId(100))
        assertEquals(3, dao.all.size)
        assertTrue(dao.findThresholdsByFaresetId(300).isEmpty())

        dao.deleteAll()
        assertTrue(dao.all.isEmpty())
    }

    @Test
    fun deleteAllEmptiesOnlyItsOwnTable() {
        val faresets = db.faresetDao() as FaresetDaoImpl
        val captiers = db.captierDao() as CaptierDaoImpl
        faresets.faresetInsertionAdapter.insert(Fareset(100, "Adult", 1))
        captiers.captierInsertionAdapter.insert(Captier(null, null, null, 3, null, null, null, null))

        faresets.deleteAll()

        // A raw count confirms the Fareset table is empty while the captier row inserted beside it
        // is still found.
        db.query("SELECT COUNT(*) FROM Fareset", null).use { it.moveToFirst(); assertEquals(0, it.getInt(0)) }
        assertEquals(3, captiers.findCaptierById(3)!!.captierId)
        captiers.deleteAll()
        assertNull(captiers.findCaptierById(3))
    }
}
