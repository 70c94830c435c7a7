package rentera.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;

import androidx.sqlite.db.SupportSQLiteStatement;

import com.prinovik.fare_cap.models.RenteRaResponse;

public final class ThresholdInsertAdapter extends EntityInsertionAdapter<Object> {
    @Override
    public final String createQuery() {
        return "INSERT OR REPLACE INTO `Threshold` (`amountNeeded`,`captierId`,`faresetId`) VALUES (?,?,?)";
    }

    /**
     * Only amountNeeded may be null. captierId and faresetId are ints and are always bound at
     * positions 2 and 3, matching the column list in createQuery().
     */
    @Override
    public final void bind(SupportSQLiteStatement statement, Object o) {
        RenteRaResponse.Result.Threshold entity = (RenteRaResponse.Result.Threshold) o;
        if (entity.getAmountNeeded() == null) {
            statement.bindNull(1);
        } else {
            statement.bindDouble(1, entity.getAmountNeeded());
        }
        statement.bindLong(2, entity.getCaptierId());
        statement.bindLong(3, entity.getFaresetId());
    }

    public ThresholdInsertAdapter(RoomDatabase database) {
        super(database);
    }
}
