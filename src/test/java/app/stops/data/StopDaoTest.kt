/*
 * Checks the stop DAO against a fresh in-memory Room database for each test. It looks up a stop by
 * id and name together and updates its favourite flag. It also covers the saved-places table,
 * where a slot's stopId decides which row is replaced or deleted. open() builds the database
 * before each test and close() releases it after.
 */
package app.stops.data

import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.prinovik.base.data.local.AppDatabase
import com.prinovik.routes.model.Stop
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import transit.model.StopPoint

@RunWith(RobolectricTestRunner::class)
class StopDaoTest {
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
    fun findsAStopByIdAndNameAndUpdatesItsFavouriteFlag() {
        val dao = db.stopDao()
        // Two stops that differ in id and name, both starting as not favourite, go in through the
        // DAO's insertion adapter.
        dao.insertionAdapterOfStop.insert(Stop(0, "12", "1:12", 47.1, 0, -122.2, "Main St", 3, true, 1, false))
        dao.insertionAdapterOfStop.insert(Stop(0, "13", "1:13", 47.2, 0, -122.3, "Oak St", 3, true, 1, false))

        val stop = dao.getStop("1:12", "Main St")!!
        // getStop needs both the id and the name to match. The right id with the wrong name gives
        // null.
        assertNull(dao.getStop("1:12", "Oak St"))

        stop.isAddedInFavorite = true
        dao.updateStop(stop)
        assertEquals(true, dao.getStop("1:12", "Main St")!!.isAddedInFavorite)
        // The other stop keeps false, so updateStop changed only the given stop's row.
        assertEquals(false, dao.getStop("1:13", "Oak St")!!.isAddedInFavorite)
    }

    @Test
    fun aSavedPlaceReplacesWhatItsSlotHeld() {
        val dao = db.stopDao()
        dao.insertSavedStop(StopPoint().apply { stopId = "1"; name = "Home" })
        dao.insertSavedStop(StopPoint().apply { stopId = "2"; name = "Work" })
        // stopId 1 again: the Home row is replaced rather than added, and it takes the new lat
        // 1.5.
        dao.insertSavedStop(StopPoint().apply { stopId = "1"; name = "New home"; lat = 1.5 })

        val saved = dao.allSavedStops.sortedBy { it.stopId }
        assertEquals(listOf("New home", "Work"), saved.map { it.name })
        assertEquals(1.5, saved[0].lat, 0.0)
    }

    @Test
    fun theDeletionAdapterRemovesASavedPlaceByItsSlot() {
        val dao = db.stopDao()
        dao.insertSavedStop(StopPoint().apply { stopId = "1"; name = "Home" })
        dao.insertSavedStop(StopPoint().apply { stopId = "2"; name = "Work" })
        // Only stopId is set on the object given to the deletion adapter, yet Home is removed, so
        // the delete matches on stopId.
        dao.deletionAdapterOfStopPoint.handle(StopPoint().apply { stopId = "1" })
        assertEquals(listOf("Work"), dao.allSavedStops.map { it.name })
    }
}
