/*
 * Stores and reads the cached auto-buy subscriptions in the Room table subscriptionTable. One
 * insertion adapter binds a Result's fourteen fields to an INSERT OR REPLACE. A private helper
 * maps every cursor row back into a Result, and a shared DELETE statement empties the table. Each
 * write runs in its own transaction, and every acquired cursor or statement is released in a
 * finally block so Room's pooled statements go back even when a call throws.
 */
package app.subscription.data;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.google.gson.Gson;
import com.prinovik.autobuy.model.Card;
import com.prinovik.autobuy.model.Result;

import java.util.ArrayList;
import java.util.List;

/**
 * The generated implementation of SubscriptionDao, written out by hand. The card is stored as its
 * JSON text; a row without a card cannot be read back.
 * @noinspection deprecation
 */
public final class SubscriptionDao_Impl implements SubscriptionDao {
    public final RoomDatabase database;

    /**
     * Binds each entity in turn to the statement from createQuery; its bind indexes follow that
     * column list.
     */
    public final EntityInsertionAdapter<Result> insertionAdapter;

    public final SharedSQLiteStatement clearStatement;

    public SubscriptionDao_Impl(@NonNull RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<Result>(database) {
            @Override
            @NonNull
            protected String createQuery() {
                // On a key conflict SQLite deletes the old row and inserts this one, so a list
                // that repeats a key keeps its last copy.
                return "INSERT OR REPLACE INTO `subscriptionTable` (`card`,`dateReplenishExpires`,`isAccountBased`,`paymenttype`,`paymenttypeId`,`replenishPrice`,`replenishThreshold`,`replenishValue`,`status`,`statusId`,`subscriptionId`,`ticketId`,`walletContentsId`,`walletId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Indexes are 1-based and match the column list above one to one; reordering either
            // side stores values in the wrong columns.
            @Override
            protected void bind(@NonNull SupportSQLiteStatement statement, Result entity) {
                // A new Gson per row turns the card into JSON text; a null card becomes the text
                // null, which reads back as a null Card and makes the read throw.
                statement.bindString(1, new Gson().toJson(entity.getCard()));
                statement.bindString(2, entity.getDateReplenishExpires());
                // SQLite has no boolean type, so the flag is stored as 1 or 0 and read back as
                // true for any non-zero value.
                statement.bindLong(3, entity.isAccountBased() ? 1 : 0);
                statement.bindString(4, entity.getPaymenttype());
                statement.bindLong(5, entity.getPaymenttypeId());
                statement.bindDouble(6, entity.getReplenishPrice());
                statement.bindDouble(7, entity.getReplenishThreshold());
                statement.bindDouble(8, entity.getReplenishValue());
                statement.bindString(9, entity.getStatus());
                statement.bindLong(10, entity.getStatusId());
                statement.bindLong(11, entity.getSubscriptionId());
                statement.bindLong(12, entity.getTicketId());
                // walletContentsId is the only nullable number here, so only it is bound as NULL;
                // the read side checks isNull for it alone.
                if (entity.getWalletContentsId() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindLong(13, entity.getWalletContentsId());
                }
                statement.bindLong(14, entity.getWalletId());
            }
        };
        this.clearStatement = new SharedSQLiteStatement(database) {
            @Override
            @NonNull
            public String createQuery() {
                return "DELETE FROM subscriptionTable";
            }
        };
    }

    /**
     * One transaction for the whole list: either every row is stored or, if one insert throws,
     * endTransaction rolls all of them back.
     */
    @Override
    public void insertAll(List<Result> subscriptions) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            insertionAdapter.insert(subscriptions);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public Result getSubscription(int subscriptionId) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM subscriptionTable WHERE subscriptionId = ?", 1);
        _statement.bindLong(1, subscriptionId);
        List<Result> _rows = query(_statement);
        // Only the first matching row is returned; no row gives null rather than an exception.
        return _rows.isEmpty() ? null : _rows.get(0);
    }

    @Override
    public void deleteAll() {
        database.assertNotSuspendingTransaction();
        // Acquired before the transaction and released in the outer finally, so the shared
        // statement returns to the pool even if the delete or the commit throws.
        final SupportSQLiteStatement _stmt = clearStatement.acquire();
        try {
            database.beginTransaction();
            try {
                _stmt.executeUpdateDelete();
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } finally {
            clearStatement.release(_stmt);
        }
    }

    @Override
    public RoomDatabase getDatabase() {
        return database;
    }

    /** Runs the query and maps every row; releases the statement. */
    private List<Result> query(RoomSQLiteQuery _statement) {
        database.assertNotSuspendingTransaction();
        // false asks for no in-memory copy of the cursor, and null passes no cancellation signal.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // Columns are found by name once, before the loop, so the order SELECT * returns them
            // in does not matter; a missing column throws at once.
            final int _cardIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "card");
            final int _dateIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "dateReplenishExpires");
            final int _accountBasedIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "isAccountBased");
            final int _paymentTypeIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "paymenttype");
            final int _paymentTypeIdIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "paymenttypeId");
            final int _priceIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "replenishPrice");
            final int _thresholdIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "replenishThreshold");
            final int _valueIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "replenishValue");
            final int _statusIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            final int _statusIdIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "statusId");
            final int _subscriptionIdIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "subscriptionId");
            final int _ticketIdIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketId");
            final int _walletContentsIdIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "walletContentsId");
            final int _walletIdIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "walletId");
            final List<Result> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Card _card = new Gson().fromJson(_cursor.getString(_cardIndex), Card.class);
                // A stored null card ends the whole read with an IllegalStateException; no partial
                // list is returned.
                if (_card == null) {
                    throw new IllegalStateException("Expected NON-NULL 'com.prinovik.autobuy.model.Card', but it was NULL.");
                }
                // Arguments follow the Result constructor's order; a NULL in any numeric column
                // other than walletContentsId reads as 0 from the cursor.
                _result.add(new Result(_card,
                        _cursor.getString(_dateIndex),
                        _cursor.getInt(_accountBasedIndex) != 0,
                        _cursor.getString(_paymentTypeIndex),
                        _cursor.getInt(_paymentTypeIdIndex),
                        _cursor.getDouble(_priceIndex),
                        _cursor.getDouble(_thresholdIndex),
                        _cursor.getDouble(_valueIndex),
                        _cursor.getString(_statusIndex),
                        _cursor.getInt(_statusIdIndex),
                        _cursor.getInt(_subscriptionIdIndex),
                        _cursor.getInt(_ticketIdIndex),
                        _cursor.isNull(_walletContentsIdIndex) ? null : _cursor.getInt(_walletContentsIdIndex),
                        _cursor.getInt(_walletIdIndex)));
            }
            return _result;
        } finally {
            // Runs on every path, so the statement is released here and callers must not use it
            // after this returns.
            _cursor.close();
            _statement.release();
        }
    }
}
