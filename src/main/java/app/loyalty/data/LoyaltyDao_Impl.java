/*
 * Implements LoyaltyDao on Room's runtime. Inserts go through an insertion adapter that holds a
 * prepared INSERT OR REPLACE. Reads run a query with one argument and copy each cursor row into a
 * new Loyalty. Both methods throw inside a suspending Room transaction, and the insert runs its
 * single write in a transaction of its own.
 */
package app.loyalty.data;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import android.database.Cursor;

import com.prinovik.ticketing.models.Loyalty;

import java.util.ArrayList;
import java.util.List;

/**
 * The generated implementation of LoyaltyDao, written out by hand.
 * @noinspection deprecation
 */
public final class LoyaltyDao_Impl implements LoyaltyDao {
    public final RoomDatabase database;

    public final EntityInsertionAdapter<Loyalty> insertionAdapter;

    public LoyaltyDao_Impl(@NonNull RoomDatabase database) {
        this.database = database;
        // The adapter compiles the statement from createQuery and calls bind once for each entity,
        // filling the seven placeholders in column order.
        this.insertionAdapter = new EntityInsertionAdapter<Loyalty>(database) {
            @Override
            @NonNull
            protected String createQuery() {
                // nullif(?, 0) turns a key_id of 0 into NULL, and OR REPLACE overwrites a
                // conflicting row instead of failing the insert.
                return "INSERT OR REPLACE INTO `loyalty` (`key_id`,`id`,`product_id`,`ticketiId`,`activated_time`,`bonus`,`capped`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
            }

            @Override
            protected void bind(@NonNull SupportSQLiteStatement statement, Loyalty entity) {
                statement.bindLong(1, entity.getKey_id());
                statement.bindLong(2, entity.getId());
                // A null text field is bound as SQL NULL, because bindString does not accept null.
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
        // Throws when the current thread is inside a suspending Room transaction.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            insertionAdapter.insert(loyalty);
            // Without this mark endTransaction rolls the insert back, and an exception from the
            // adapter skips it, so a failed insert leaves no row.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public List<Loyalty> getByProduct(String productId) {
        // The statement comes from Room's pool with one argument slot and must be released, which
        // the finally block does.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM loyalty WHERE product_id = ? ORDER BY activated_time", 1);
        // A null productId binds NULL, and product_id = NULL is never true in SQL, so the result
        // is an empty list and not the rows without a product.
        if (productId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, productId);
        }
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // Each column index is looked up by name once, before the loop; a missing column
            // throws rather than reading the wrong field.
            final int _keyId = CursorUtil.getColumnIndexOrThrow(_cursor, "key_id");
            final int _id = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _productId = CursorUtil.getColumnIndexOrThrow(_cursor, "product_id");
            final int _ticketiId = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketiId");
            final int _activatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "activated_time");
            final int _bonus = CursorUtil.getColumnIndexOrThrow(_cursor, "bonus");
            final int _capped = CursorUtil.getColumnIndexOrThrow(_cursor, "capped");
            // The list is sized to the row count and comes back empty, not null, when no row
            // matches.
            final List<Loyalty> _result = new ArrayList<Loyalty>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Loyalty _item = new Loyalty();
                _item.setKey_id(_cursor.getInt(_keyId));
                _item.setId(_cursor.getInt(_id));
                _item.setProduct_id(_cursor.isNull(_productId) ? null : _cursor.getString(_productId));
                _item.setTicketiId(_cursor.isNull(_ticketiId) ? null : _cursor.getString(_ticketiId));
                // activated_time is read as a long, the column the query orders by.
                _item.setActivated_time(_cursor.getLong(_activatedTime));
                _item.setBonus(_cursor.getInt(_bonus));
                _item.setCapped(_cursor.getInt(_capped));
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed and the statement returned to the pool even when mapping a row
            // throws.
            _cursor.close();
            _statement.release();
        }
    }
}
