package adapters

import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteStatement
import trips.RecentTrip

/**
 * Room insertion adapter of the app's DAOs, in the form Room generates; [kind] names the table.
 * Kind 15 inserts recent trips (table recent_trips), replacing a trip with the same uniqValue.
 */
class InsertionAdapter(database: RoomDatabase, @JvmField val kind: Int) : EntityInsertionAdapter<Any>(database) {

    override fun createQuery(): String =
        "INSERT OR REPLACE INTO `recent_trips` (`uniqValue`,`fare`,`walkDistance`,`transitTime`,`walkTime`,`waitingTime`,`walkLimitExceeded`,`elevationGained`,`tooSloped`,`duration`,`transfers`,`legslist`,`elevationLost`,`startTime`,`endTime`,`startAddress`,`endingAddres`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

    override fun bind(statement: SupportSQLiteStatement, entity: Any) {
        val trip = entity as RecentTrip
        statement.bindString(1, trip.getUniqValue())
        val fare = trip.getFare()
        if (fare == null) statement.bindNull(2) else statement.bindString(2, fare)
        statement.bindDouble(3, trip.getWalkDistance())
        statement.bindLong(4, trip.getTransitTime().toLong())
        statement.bindLong(5, trip.getWalkTime().toLong())
        statement.bindLong(6, trip.getWaitingTime().toLong())
        statement.bindLong(7, if (trip.isWalkLimitExceeded()) 1L else 0L)
        statement.bindLong(8, trip.getElevationGained().toLong())
        statement.bindLong(9, if (trip.isTooSloped()) 1L else 0L)
        statement.bindLong(10, trip.getDuration().toLong())
        statement.bindLong(11, trip.getTransfers().toLong())
        val legslist = trip.getLegslist()
        if (legslist == null) statement.bindNull(12) else statement.bindString(12, legslist)
        statement.bindLong(13, trip.getElevationLost().toLong())
        statement.bindLong(14, trip.getStartTime().toLong())
        statement.bindLong(15, trip.getEndTime().toLong())
        val startAddress = trip.getStartAddress()
        if (startAddress == null) statement.bindNull(16) else statement.bindString(16, startAddress)
        val endingAddres = trip.getEndingAddres()
        if (endingAddres == null) statement.bindNull(17) else statement.bindString(17, endingAddres)
    }
}
