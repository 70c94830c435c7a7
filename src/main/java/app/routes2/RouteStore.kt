/*
 * Reads and writes the Room routes table. The two queries turn cursor rows into Route objects
 * through read, and insert stores a batch through an insertion adapter inside one transaction.
 * read rebuilds the agency column from its JSON text with Gson and turns the integer flag columns
 * into booleans. Each query statement is taken from Room's pool and handed back once its rows are
 * read.
 */
package app.routes2

import android.database.Cursor
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.util.getColumnIndexOrThrow
import com.google.gson.Gson
import com.prinovik.routes.model.AgencyType
import com.prinovik.routes.model.Route

/** Room DAO of the routes table (RouteTable), written in the form Room generates. */
class RouteStore(@JvmField val database: RoomDatabase) {

    private val insertAdapter = RouteInsertAdapter(database)

    /** Every stored route, one row per route id. */
    fun getAll(): List<Route> {
        // GROUP BY id also folds every row with a null id into a single row.
        val statement = RoomSQLiteQuery.acquire("SELECT * FROM RouteTable group by id", 0)
        return read(statement)
    }

    /** The stored route with [id], or null when none is stored. */
    fun getRoute(id: String?): Route? {
        val statement = RoomSQLiteQuery.acquire("SELECT * FROM RouteTable WHERE id = ? LIMIT 1", 1)
        // A null id binds NULL, and id = NULL matches no row in SQL, so getRoute(null) returns
        // null.
        if (id == null) statement.bindNull(1) else statement.bindString(1, id)
        return read(statement).firstOrNull()
    }

    /** Stores the routes, replacing rows that conflict. */
    fun insert(routes: List<Route>) {
        // Room's guard against running this blocking write inside a suspending transaction.
        database.assertNotSuspendingTransaction()
        database.beginTransaction()
        try {
            // If any route fails to insert, setTransactionSuccessful is skipped and endTransaction
            // rolls the whole batch back.
            insertAdapter.insert(routes)
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
    }

    private fun read(statement: RoomSQLiteQuery): List<Route> {
        database.assertNotSuspendingTransaction()
        val cursor = androidx.room.util.query(database, statement, false, null)
        try {
            // Columns are found by name, so their order in the table does not matter; a missing
            // column throws before any row is read.
            val autoKeyIndex = getColumnIndexOrThrow(cursor, "autoKey")
            val agencyIndex = getColumnIndexOrThrow(cursor, "agency")
            val bikesAllowedIndex = getColumnIndexOrThrow(cursor, "bikesAllowed")
            val colorIndex = getColumnIndexOrThrow(cursor, "color")
            val idIndex = getColumnIndexOrThrow(cursor, "id")
            val longNameIndex = getColumnIndexOrThrow(cursor, "longName")
            val routeBikesAllowedIndex = getColumnIndexOrThrow(cursor, "routeBikesAllowed")
            val shortNameIndex = getColumnIndexOrThrow(cursor, "shortName")
            val sortOrderIndex = getColumnIndexOrThrow(cursor, "sortOrder")
            val sortOrderSetIndex = getColumnIndexOrThrow(cursor, "sortOrderSet")
            val textColorIndex = getColumnIndexOrThrow(cursor, "textColor")
            val alertTopicIndex = getColumnIndexOrThrow(cursor, "alertTopic")
            val typeIndex = getColumnIndexOrThrow(cursor, "type")
            val isAddedInFavoriteIndex = getColumnIndexOrThrow(cursor, "isAddedInFavorite")
            val list = ArrayList<Route>(cursor.count)
            while (cursor.moveToNext()) {
                // The agency is stored as JSON text. A NULL column gives a null agency; otherwise
                // a new Gson parses the value into the type that AgencyType gives.
                val agencyJson = cursor.stringOrNull(agencyIndex)
                val agency: Route.Agency? =
                    if (agencyJson == null) null else Gson().fromJson(agencyJson, AgencyType().type)
                // Arguments follow Route's constructor order. Integer flags become booleans by !=
                // 0, so a stored 1 reads as true and 0 as false.
                list.add(
                    Route(
                        cursor.getInt(autoKeyIndex), agency, cursor.getInt(bikesAllowedIndex),
                        cursor.stringOrNull(colorIndex), cursor.stringOrNull(idIndex),
                        cursor.stringOrNull(longNameIndex), cursor.getInt(routeBikesAllowedIndex),
                        cursor.stringOrNull(shortNameIndex), cursor.getInt(sortOrderIndex),
                        cursor.getInt(sortOrderSetIndex) != 0, cursor.stringOrNull(textColorIndex),
                        cursor.stringOrNull(alertTopicIndex), cursor.getInt(typeIndex),
                        cursor.getInt(isAddedInFavoriteIndex) != 0,
                    )
                )
            }
            return list
        } finally {
            // Runs even when mapping throws; release hands the statement back to Room's pool, so
            // it must not be used afterwards.
            cursor.close()
            statement.release()
        }
    }

    /**
     * Checks for SQL NULL first, so absent text columns come back as Kotlin null.
     */
    private fun Cursor.stringOrNull(index: Int): String? = if (isNull(index)) null else getString(index)
}
