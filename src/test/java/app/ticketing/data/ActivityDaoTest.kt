/*
 * Checks the activity DAO over the events table. Rows written with raw SQL read back in insertion
 * order with their columns mapped. A DAO insert lands after them, and deleteAll empties the queue.
 */
package app.ticketing.data

import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.prinovik.base.data.local.AppDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ActivityDaoTest {

    @Test
    fun readsTheQueuedActivitiesInOrderAndEmptiesTheQueue() {
        val db = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext(), AppDatabase::class.java)
            .allowMainThreadQueries()
            .build()
        val sql = db.openHelper.writableDatabase
        sql.execSQL("INSERT INTO events (identifier, timestamp, type, fare, stationId, activityType) VALUES ('A1', 100, 'pass', 2.5, 'S9', 'Charge')")
        // The second row leaves out stationId and activityType and gives latitude, to show how
        // missing columns map.
        sql.execSQL("INSERT INTO events (identifier, timestamp, type, fare, latitude) VALUES (NULL, 200, 'payAsYouGo', 0, '47.6')")

        val queued = db.activityDao().getAllActivities()
        assertEquals(listOf("A1", null), queued.map { it.getIdentifier() })
        assertEquals(100L, queued[0].timestamp)
        assertEquals(2.5f, queued[0].getFare())
        assertEquals("Charge", queued[0].getActivityType())
        // A row with no latitude reads back as an empty string, while the missing stationId below
        // stays null.
        assertEquals("", queued[0].getLatitude())
        assertEquals("47.6", queued[1].getLatitude())
        assertNull(queued[1].getStationId())

        // Only identifier, timestamp and fare are set here. The new row lands after the two SQL
        // rows, and its latitude also reads back empty.
        db.activityDao().insert(app.ticketing.ActivityDetails().apply { identifier = "B2"; timestamp = 300; fare = 1.25f })
        val afterInsert = db.activityDao().getAllActivities()
        assertEquals(listOf("A1", null, "B2"), afterInsert.map { it.identifier })
        assertEquals(1.25f, afterInsert[2].fare)
        assertEquals("", afterInsert[2].getLatitude())

        db.activityDao().deleteAll()
        assertTrue(db.activityDao().getAllActivities().isEmpty())
        db.close()
    }
}
