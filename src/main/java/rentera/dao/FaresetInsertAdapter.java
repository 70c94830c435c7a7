/*
 * Binds a Fareset into an INSERT OR REPLACE for the Fareset table, filling faresetId, name and
 * order in the order createQuery lists them.
 */
package rentera.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;

import androidx.sqlite.db.SupportSQLiteStatement;

import com.prinovik.fare_cap.models.RenteRaResponse;

public final class FaresetInsertAdapter extends EntityInsertionAdapter<Object> {
    @Override
    public final String createQuery() {
        return "INSERT OR REPLACE INTO `Fareset` (`faresetId`,`name`,`order`) VALUES (?,?,?)";
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, Object o) {
        RenteRaResponse.Result.Fareset entity = (RenteRaResponse.Result.Fareset) o;
        // faresetId is always bound; name and order bind NULL when absent, and order is unboxed
        // with intValue before being widened to long.
        statement.bindLong(1, entity.getFaresetId());
        if (entity.getName() == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, entity.getName());
        }
        if (entity.getOrder() == null) {
            statement.bindNull(3);
        } else {
            statement.bindLong(3, entity.getOrder().intValue());
        }
    }

    public FaresetInsertAdapter(RoomDatabase database) {
        super(database);
    }
}
