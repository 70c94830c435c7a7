package app.loyalty.data;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.prinovik.ticketing.models.Loyalty;

/**
 * The generated implementation of LoyaltyDao, written out by hand.
 * @noinspection deprecation
 */
public final class LoyaltyDao_Impl implements LoyaltyDao {
    public final RoomDatabase database;

    public final EntityInsertionAdapter<Loyalty> insertionAdapter;

    public LoyaltyDao_Impl(@NonNull RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<Loyalty>(database) {
            @Override
            @NonNull
            protected String createQuery() {
                return "INSERT OR REPLACE INTO `loyalty` (`key_id`,`id`,`product_id`,`ticketiId`,`activated_time`,`bonus`,`capped`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
            }

            @Override
            protected void bind(@NonNull SupportSQLiteStatement statement, Loyalty entity) {
                statement.bindLong(1, entity.getKey_id());
                statement.bindLong(2, entity.getId());
                if (entity.getProduct_id() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getProduct_id());
                }
                if (entity.getTicketiId() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getTicketiId());
                }
                statement.bindLong(5, entity.getActivated_time());
                statement.bindLong(6, entity.getBonus());
                statement.bindLong(7, entity.getCapped());
            }
        };
    }

    @Override
    public void insert(Loyalty loyalty) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            insertionAdapter.insert(loyalty);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
