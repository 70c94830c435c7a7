/*
 * Keeps the queue of activity rows in the Room table events. One insertion adapter writes an
 * ActivityDetails whose key SQLite may assign, a query reads every row back in key order, and a
 * shared DELETE empties the table. Each write runs in its own transaction, and every acquired
 * cursor or statement is released in a finally block.
 */
package app.ticketing.data;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import app.ticketing.ActivityDetails;

/**
 * The generated implementation of ActivityDao, written out by hand.
 * @noinspection deprecation
 */
public final class ActivityDao_Impl implements ActivityDao {
    public final RoomDatabase database;

    /**
     * One reusable DELETE statement; it must be acquired and released again, as deleteAll does.
     */
    public final SharedSQLiteStatement clearStatement;

    public final EntityInsertionAdapter<ActivityDetails> insertionAdapter;

    public ActivityDao_Impl(@NonNull RoomDatabase database) {
        this.database = database;
        this.clearStatement = new SharedSQLiteStatement(database) {
            @Override
            @NonNull
            public String createQuery() {
                return "DELETE FROM events";
            }
        };
        this.insertionAdapter = new EntityInsertionAdapter<ActivityDetails>(database) {
            @Override
            @NonNull
            public String createQuery() {
                // nullif turns an id of 0 into NULL, and SQLite gives a NULL integer primary key a
                // new rowid, usually one past the largest; any other id replaces the row that
                // already has it.
                return "INSERT OR REPLACE INTO `events` (`_id`,`identifier`,`timestamp`,`type`,`fare`,`direction`,`route`,`stationAddress`,`stationName`,`stationId`,`activityType`,`activationType`,`latitude`,`longitude`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(@NonNull SupportSQLiteStatement statement, ActivityDetails entity) {
                statement.bindLong(1, entity.getId());
                // Nullable text goes through bindText, so a null string is stored as NULL and
                // reads back as null.
                bindText(statement, 2, entity.getIdentifier());
                statement.bindLong(3, entity.timestamp);
                bindText(statement, 4, entity.getType());
                // The float fare is widened to double for binding and read back with getFloat, so
                // the round trip returns the same float.
                statement.bindDouble(5, entity.getFare());
                bindText(statement, 6, entity.getDirection());
                bindText(statement, 7, entity.getRoute());
                bindText(statement, 8, entity.getStationAddress());
                bindText(statement, 9, entity.getStationName());
                bindText(statement, 10, entity.getStationId());
                bindText(statement, 11, entity.getActivityType());
                bindText(statement, 12, entity.getActivationType());
                // The columns default to '' rather than NULL.
                statement.bindString(13, entity.getLatitude() == null ? "" : entity.getLatitude());
                // Rows written here therefore never hold NULL location; a null latitude or
                // longitude reads back as an empty string.
                statement.bindString(14, entity.getLongitude() == null ? "" : entity.getLongitude());
            }
        };
    }

    @Override
    public List<ActivityDetails> getAllActivities() {
        // No arguments; ordering by _id returns rows with SQLite-assigned keys in the order they
        // were inserted.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM events ORDER BY _id", 0);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // Each index is looked up by name once, before the loop; getColumnIndexOrThrow throws
            // if the table lacks the column.
            final int _id = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _identifier = CursorUtil.getColumnIndexOrThrow(_cursor, "identifier");
            final int _timestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
            final int _type = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _fare = CursorUtil.getColumnIndexOrThrow(_cursor, "fare");
            final int _direction = CursorUtil.getColumnIndexOrThrow(_cursor, "direction");
            final int _route = CursorUtil.getColumnIndexOrThrow(_cursor, "route");
            final int _stationAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "stationAddress");
            final int _stationName = CursorUtil.getColumnIndexOrThrow(_cursor, "stationName");
            final int _stationId = CursorUtil.getColumnIndexOrThrow(_cursor, "stationId");
            final int _activityType = CursorUtil.getColumnIndexOrThrow(_cursor, "activityType");
            final int _activationType = CursorUtil.getColumnIndexOrThrow(_cursor, "activationType");
            final int _latitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
            final int _longitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
            // Sized to the row count, so an empty table gives an empty list, never null.
            final List<ActivityDetails> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ActivityDetails _item = new ActivityDetails();
                _item.setId(_cursor.getInt(_id));
                _item.setIdentifier(_cursor.isNull(_identifier) ? null : _cursor.getString(_identifier));
                _item.timestamp = _cursor.getLong(_timestamp);
                _item.setType(_cursor.isNull(_type) ? null : _cursor.getString(_type));
                _item.setFare(_cursor.getFloat(_fare));
                _item.setDirection(_cursor.isNull(_direction) ? null : _cursor.getString(_direction));
                _item.setRoute(_cursor.isNull(_route) ? null : _cursor.getString(_route));
                _item.setStationAddress(_cursor.isNull(_stationAddress) ? null : _cursor.getString(_stationAddress));
                _item.setStationName(_cursor.isNull(_stationName) ? null : _cursor.getString(_stationName));
                _item.setStationId(_cursor.isNull(_stationId) ? null : _cursor.getString(_stationId));
                _item.setActivityType(_cursor.isNull(_activityType) ? null : _cursor.getString(_activityType));
                _item.setActivationType(_cursor.isNull(_activationType) ? null : _cursor.getString(_activationType));
                _item.setLatitude(_cursor.isNull(_latitude) ? null : _cursor.getString(_latitude));
                _item.setLongitude(_cursor.isNull(_longitude) ? null : _cursor.getString(_longitude));
                _result.add(_item);
            }
            return _result;
        } finally {
            // Runs even when mapping a row throws, so the cursor is closed and the pooled query
            // released on every path.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void deleteAll() {
        database.assertNotSuspendingTransaction();
        // Acquired outside the transaction and released in the outer finally, so the statement
        // returns to the pool whichever step throws.
        final SupportSQLiteStatement _stmt = clearStatement.acquire();
        try {
            database.beginTransaction();
            try {
                _stmt.executeUpdateDelete();
                database.setTransactionSuccessful();
            } finally {
                // If setTransactionSuccessful was not reached, this rolls the delete back and the
                // queue stays whole.
                database.endTransaction();
            }
        } finally {
            clearStatement.release(_stmt);
        }
    }

    /**
     * The insert runs in a transaction, so a failing insert is rolled back rather than committed.
     */
    @Override
    public void insert(ActivityDetails activity) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            insertionAdapter.insert(activity);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * SupportSQLiteStatement.bindString does not take null, so null values are bound with bindNull
     * instead.
     */
    private static void bindText(SupportSQLiteStatement statement, int index, String value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindString(index, value);
        }
    }
}
