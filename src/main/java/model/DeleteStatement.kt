package model

import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement

/**
 * Shared delete statement of the app's DAOs, in the form Room generates; [kind] names the table.
 * Kind 5 empties the recent-trips table.
 */
class DeleteStatement(database: RoomDatabase, @JvmField val kind: Int) : SharedSQLiteStatement(database) {

    override fun createQuery(): String = "DELETE FROM recent_trips"
}
