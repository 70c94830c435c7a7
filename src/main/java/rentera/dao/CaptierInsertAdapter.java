/*
 * Binds a Captier into an INSERT OR REPLACE statement for the Captier table; Room takes the SQL
 * from createQuery and calls bind once per entity to fill the eight placeholders.
 */
package rentera.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;

import androidx.sqlite.db.SupportSQLiteStatement;

import com.prinovik.fare_cap.models.RenteRaResponse;

public final class CaptierInsertAdapter extends EntityInsertionAdapter<Object> {
    @Override
    public final String createQuery() {
        // OR REPLACE means an incoming row that collides with an existing row on a unique or
        // primary key overwrites it instead of failing.
        return "INSERT OR REPLACE INTO `Captier` (`accuralEnd`,`accuralStart`,`accuredAmount`,`captierId`,`description`,`name`,`order`,`amountNeeded`) VALUES (?,?,?,?,?,?,?,?)";
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, Object o) {
        // Any object that is not a Captier fails this cast with ClassCastException.
        RenteRaResponse.Result.Captier entity = (RenteRaResponse.Result.Captier) o;
        // Each nullable field binds NULL when absent; positions 1 to 8 follow the column order in
        // createQuery, so reordering either side misplaces values.
        if (entity.getAccuralEnd() == null) {
            statement.bindNull(1);
        } else {
            statement.bindLong(1, entity.getAccuralEnd());
        }
        if (entity.getAccuralStart() == null) {
            statement.bindNull(2);
        } else {
            statement.bindLong(2, entity.getAccuralStart());
        }
        if (entity.getAccuredAmount() == null) {
            statement.bindNull(3);
        } else {
            statement.bindDouble(3, entity.getAccuredAmount());
        }
        statement.bindLong(4, entity.getCaptierId());
        if (entity.getDescription() == null) {
            statement.bindNull(5);
        } else {
            statement.bindString(5, entity.getDescription());
        }
        if (entity.getName() == null) {
            statement.bindNull(6);
        } else {
            statement.bindString(6, entity.getName());
        }
        if (entity.getOrder() == null) {
            statement.bindNull(7);
        } else {
            // order is an Integer unboxed with intValue and widened to the long that bindLong
            // takes.
            statement.bindLong(7, entity.getOrder().intValue());
        }
        if (entity.getAmountNeeded() == null) {
            statement.bindNull(8);
        } else {
            statement.bindDouble(8, entity.getAmountNeeded());
        }
    }

    public CaptierInsertAdapter(RoomDatabase database) {
        super(database);
    }
}
