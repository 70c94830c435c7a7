/*
 * Reads and writes recent_trips by hand in Room's generated style. getRecentTrips runs SELECT *
 * and copies each row into a new RecentTrip through its setters, matching columns by name.
 * insertTrip hands one trip to InsertionAdapter inside a transaction. Both methods block the
 * calling thread.
 */
package trips

import adapters.InsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query

/**
 * Room DAO of the recent_trips table, in the form Room generates: the planned trips the user
 * opened (ItineraryClickListener stores them, AddressSearchFragment lists them).
 */
class RecentTripDao(@JvmField val database: RoomDatabase) {

    /**
     * A single adapter is made with the database and reused by every insertTrip call.
     */
    private val insertionAdapter = InsertionAdapter(database, 15)

    /** Every stored trip, in insertion order. */
    fun getRecentTrips(): List<RecentTrip> {
        // The query has no bind parameters, so it is acquired with 0 arguments. It goes back to
        // Room's pool in the finally block.
        val statement = RoomSQLiteQuery.acquire("SELECT * FROM recent_trips", 0)
        // Room's guard that this blocking read is not running inside a suspending transaction.
        database.assertNotSuspendingTransaction()
        val cursor = query(database, statement, false, null)
        try {
            // Each column index is resolved once before the loop. A column missing from the table
            // throws here, before any row is read, and the finally block still closes everything.
            val uniqValue = getColumnIndexOrThrow(cursor, "uniqValue")
            val fare = getColumnIndexOrThrow(cursor, "fare")
            val walkDistance = getColumnIndexOrThrow(cursor, "walkDistance")
            val transitTime = getColumnIndexOrThrow(cursor, "transitTime")
            val walkTime = getColumnIndexOrThrow(cursor, "walkTime")
            val waitingTime = getColumnIndexOrThrow(cursor, "waitingTime")
            val walkLimitExceeded = getColumnIndexOrThrow(cursor, "walkLimitExceeded")
            val elevationGained = getColumnIndexOrThrow(cursor, "elevationGained")
            val tooSloped = getColumnIndexOrThrow(cursor, "tooSloped")
            val duration = getColumnIndexOrThrow(cursor, "duration")
            val transfers = getColumnIndexOrThrow(cursor, "transfers")
            val legslist = getColumnIndexOrThrow(cursor, "legslist")
            val elevationLost = getColumnIndexOrThrow(cursor, "elevationLost")
            val startTime = getColumnIndexOrThrow(cursor, "startTime")
            val endTime = getColumnIndexOrThrow(cursor, "endTime")
            val startAddress = getColumnIndexOrThrow(cursor, "startAddress")
            val endingAddres = getColumnIndexOrThrow(cursor, "endingAddres")
            // The list is presized from the row count. An empty table gives an empty list, not
            // null.
            val list = ArrayList<RecentTrip>(cursor.count)
            while (cursor.moveToNext()) {
                val trip = RecentTrip()
                // Read without a null check because the primary key column is non-null.
                trip.uniqValue = cursor.getString(uniqValue)
                // Nullable text columns are tested with isNull, so a SQL NULL stays null on the
                // trip.
                trip.fare = if (cursor.isNull(fare)) null else cursor.getString(fare)
                trip.walkDistance = cursor.getDouble(walkDistance)
                trip.transitTime = cursor.getInt(transitTime)
                trip.walkTime = cursor.getInt(walkTime)
                trip.waitingTime = cursor.getInt(waitingTime)
                // Booleans come back from integers: 0 gives false and any other value, such as 1,
                // gives true.
                trip.isWalkLimitExceeded = cursor.getInt(walkLimitExceeded) != 0
                trip.elevationGained = cursor.getInt(elevationGained)
                trip.isTooSloped = cursor.getInt(tooSloped) != 0
                trip.duration = cursor.getInt(duration)
                trip.transfers = cursor.getInt(transfers)
                trip.legslist = if (cursor.isNull(legslist)) null else cursor.getString(legslist)
                trip.elevationLost = cursor.getInt(elevationLost)
                trip.startTime = cursor.getLong(startTime)
                trip.endTime = cursor.getLong(endTime)
                trip.startAddress = if (cursor.isNull(startAddress)) null else cursor.getString(startAddress)
                trip.endingAddres = if (cursor.isNull(endingAddres)) null else cursor.getString(endingAddres)
                list.add(trip)
            }
            return list
        } finally {
            // Runs even when a column lookup or read throws, so the cursor is always closed and
            // the statement always released.
            cursor.close()
            statement.release()
        }
    }

    /** Stores the trip, replacing a stored trip with the same uniqValue. */
    fun insertTrip(trip: RecentTrip) {
        // Writing on a thread inside a suspending transaction is refused here as well.
        database.assertNotSuspendingTransaction()
        database.beginTransaction()
        try {
            insertionAdapter.insert(trip)
            // The transaction is marked successful only after insert returns. If insert throws,
            // endTransaction rolls the write back.
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
    }
}
