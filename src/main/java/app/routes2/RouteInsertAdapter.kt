/*
 * Writes a Route into RouteTable for Room, replacing any row that clashes on a unique key. Room
 * runs the SQL from createQuery and calls bind once for each entity, which fills the 14
 * placeholders in column order. Nullable strings become SQL NULL, booleans become 1 or 0, and the
 * agency is stored as Gson JSON.
 */
package app.routes2

import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteStatement
import com.prinovik.routes.model.Route
import com.google.gson.Gson

class RouteInsertAdapter(database: RoomDatabase) : EntityInsertionAdapter<Route>(database) {
    /**
     * nullif turns an autoKey bound as 0 into NULL; OR REPLACE deletes a conflicting existing row
     * before inserting the new one.
     */
    public override fun createQuery(): String = "INSERT OR REPLACE INTO `RouteTable` (`autoKey`,`agency`,`bikesAllowed`,`color`,`id`,`longName`,`routeBikesAllowed`,`shortName`,`sortOrder`,`sortOrderSet`,`textColor`,`alertTopic`,`type`,`isAddedInFavorite`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)"

    /**
     * Bind indices are 1-based and must follow the column list in createQuery exactly, so adding
     * or reordering a column means changing both.
     */
    public override fun bind(statement: SupportSQLiteStatement, entity: Route) {
        statement.bindLong(1, entity.autoKey.toLong())
        // The agency is stored as a JSON string.
        val agencyJson: String = Gson().toJson(entity.agency)
        statement.bindString(2, agencyJson)
        statement.bindLong(3, entity.bikesAllowed.toLong())
        val color: String? = entity.color
        // Each nullable string column is bound with bindNull when absent, because bindString takes
        // a non-null value; the same pattern repeats for every nullable field below.
        if (color == null) {
            statement.bindNull(4)
        } else {
            statement.bindString(4, color)
        }
        val id: String? = entity.id
        if (id == null) {
            statement.bindNull(5)
        } else {
            statement.bindString(5, id)
        }
        val longName: String? = entity.longName
        if (longName == null) {
            statement.bindNull(6)
        } else {
            statement.bindString(6, longName)
        }
        statement.bindLong(7, entity.routeBikesAllowed.toLong())
        val shortName: String? = entity.shortName
        if (shortName == null) {
            statement.bindNull(8)
        } else {
            statement.bindString(8, shortName)
        }
        statement.bindLong(9, entity.sortOrder.toLong())
        // Booleans are stored as integers, true as 1 and false as 0, as with isAddedInFavorite
        // below.
        val sortOrderSetFlag: Int = if (entity.sortOrderSet) 1 else 0
        statement.bindLong(10, sortOrderSetFlag.toLong())
        val textColor: String? = entity.textColor
        if (textColor == null) {
            statement.bindNull(11)
        } else {
            statement.bindString(11, textColor)
        }
        val alertTopic: String? = entity.alertTopic
        if (alertTopic == null) {
            statement.bindNull(12)
        } else {
            statement.bindString(12, alertTopic)
        }
        statement.bindLong(13, entity.type.toLong())
        val favoriteFlag: Int = if (entity.isAddedInFavorite) 1 else 0
        statement.bindLong(14, favoriteFlag.toLong())
    }
}
