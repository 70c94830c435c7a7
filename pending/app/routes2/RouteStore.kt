package app.routes2

import android.database.Cursor
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.util.CursorUtil
import androidx.room.util.DBUtil
import com.google.gson.Gson
import com.prinovik.routes.model.AgencyType
import com.prinovik.routes.model.Route

/** Room DAO of the routes table (RouteTable), written in the form Room generates. */
class RouteStore(@JvmField val database: RoomDatabase) {

    private val insertAdapter = RouteInsertAdapter(database)

    /** Every stored route, one row per route id. */
    fun getAll(): List<Route> {
        val statement = RoomSQLiteQuery.acquire("SELECT * FROM RouteTable group by id", 0)
        return read(statement)
    }

    /** The stored route with [id], or null when none is stored. */
    fun getRoute(id: String?): Route? {
        val statement = RoomSQLiteQuery.acquire("SELECT * FROM RouteTable WHERE id = ? LIMIT 1", 1)
        if (id == null) statement.bindNull(1) else statement.bindString(1, id)
        return read(statement).firstOrNull()
    }

    /** Stores the routes, replacing rows that conflict. */
    fun insert(routes: List<Route>) {
        database.assertNotSuspendingTransaction()
        database.beginTransaction()
        try {
            insertAdapter.insert(routes)
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
    }

    private fun read(statement: RoomSQLiteQuery): List<Route> {
        database.assertNotSuspendingTransaction()
        val cursor = DBUtil.query(database, statement, false, null)
        try {
            val autoKeyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "autoKey")
            val agencyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "agency")
            val bikesAllowedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "bikesAllowed")
            val colorIndex = CursorUtil.getColumnIndexOrThrow(cursor, "color")
            val idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id")
            val longNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "longName")
            val routeBikesAllowedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "routeBikesAllowed")
            val shortNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "shortName")
            val sortOrderIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sortOrder")
            val sortOrderSetIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sortOrderSet")
            val textColorIndex = CursorUtil.getColumnIndexOrThrow(cursor, "textColor")
            val alertTopicIndex = CursorUtil.getColumnIndexOrThrow(cursor, "alertTopic")
            val typeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "type")
            val isAddedInFavoriteIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isAddedInFavorite")
            val list = ArrayList<Route>(cursor.count)
            while (cursor.moveToNext()) {
                val agencyJson = cursor.stringOrNull(agencyIndex)
                val agency: Route.Agency? =
                    if (agencyJson == null) null else Gson().fromJson(agencyJson, AgencyType().type)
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
            cursor.close()
            statement.release()
        }
    }

    private fun Cursor.stringOrNull(index: Int): String? = if (isNull(index)) null else getString(index)
}
