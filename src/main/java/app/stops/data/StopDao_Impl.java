/*
 * Runs StopDao's reads and writes on one Room database through four statement adapters built in
 * the constructor: insert-or-replace and update of StopTable rows, and insert-or-replace and
 * delete of stored_address rows. Both Stop writes share bindStop, so insert and update bind
 * columns 2 to 11 in the order their SQL lists them; the update also binds autoKey again as its
 * WHERE argument. updateStop and insertSavedStop each run their write in its own transaction,
 * which is rolled back if the adapter throws. Reads take a pooled RoomSQLiteQuery, map each cursor
 * row by column name into a Stop or StopPoint, and close the cursor and release the query in a
 * finally block.
 */
package app.stops.data;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.prinovik.routes.model.Stop;

import java.util.ArrayList;
import java.util.List;

import transit.model.StopPoint;

/**
 * The generated implementation of StopDao, written out by hand.
 * @noinspection deprecation
 */
public final class StopDao_Impl implements StopDao {
    /**
     * The database every adapter and query here runs on; getDb hands the same instance to callers.
     */
    public final RoomDatabase db;

    public final EntityInsertionAdapter<Stop> insertionAdapterOfStop;

    /**
     * Used by updateStop, which wraps each call in a transaction.
     */
    public final EntityDeletionOrUpdateAdapter<Stop> updateAdapterOfStop;

    public final EntityInsertionAdapter<StopPoint> insertionAdapterOfStopPoint;

    public final EntityDeletionOrUpdateAdapter<StopPoint> deletionAdapterOfStopPoint;

    public StopDao_Impl(@NonNull RoomDatabase db) {
        this.db = db;
        this.insertionAdapterOfStop = new EntityInsertionAdapter<Stop>(db) {
            @Override
            @NonNull
            protected String createQuery() {
                // nullif(?, 0) turns an autoKey of 0 into NULL. A non-zero autoKey, say 7, is
                // written as given, and under OR REPLACE a row it collides with is deleted before
                // the new one goes in.
                return "INSERT OR REPLACE INTO `StopTable` (`autoKey`,`code`,`id`,`lat`,`locationType`,`lon`,`name`,`vehicleType`,`vehicleTypeSet`,`wheelchairBoarding`,`isAddedInFavorite`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(@NonNull SupportSQLiteStatement statement, Stop entity) {
                // Position 1 is autoKey; bindStop fills positions 2 to 11 in the order the column
                // list above names them.
                statement.bindLong(1, entity.getAutoKey());
                bindStop(statement, entity);
            }
        };
        this.updateAdapterOfStop = new EntityDeletionOrUpdateAdapter<Stop>(db) {
            @Override
            @NonNull
            protected String createQuery() {
                // Twelve placeholders: 1 to 11 set every column and 12 picks the row. Under OR
                // ABORT a constraint clash throws and undoes this statement, and a Stop whose
                // autoKey matches no row changes nothing.
                return "UPDATE OR ABORT `StopTable` SET `autoKey` = ?,`code` = ?,`id` = ?,`lat` = ?,`locationType` = ?,`lon` = ?,`name` = ?,`vehicleType` = ?,`vehicleTypeSet` = ?,`wheelchairBoarding` = ?,`isAddedInFavorite` = ? WHERE `autoKey` = ?";
            }

            @Override
            protected void bind(@NonNull SupportSQLiteStatement statement, Stop entity) {
                statement.bindLong(1, entity.getAutoKey());
                bindStop(statement, entity);
                // The WHERE argument gets the same autoKey as position 1, so the row's key itself
                // never changes.
                statement.bindLong(12, entity.getAutoKey());
            }
        };
        this.insertionAdapterOfStopPoint = new EntityInsertionAdapter<StopPoint>(db) {
            @Override
            @NonNull
            protected String createQuery() {
                return "INSERT OR REPLACE INTO `stored_address` (`stopId`,`name`,`stopCode`,`lat`,`lon`,`arrival`,`departure`,`stopIndex`,`stopSequence`,`vertexType`) VALUES (?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(@NonNull SupportSQLiteStatement statement, StopPoint entity) {
                // stopId, name and stopCode are bound with bindString and no null branch, so each
                // must be non-null when a place is saved.
                statement.bindString(1, entity.getStopId());
                statement.bindString(2, entity.getName());
                statement.bindString(3, entity.getStopCode());
                statement.bindDouble(4, entity.getLat());
                statement.bindDouble(5, entity.getLon());
                statement.bindLong(6, entity.getArrival());
                statement.bindLong(7, entity.getDeparture());
                statement.bindLong(8, entity.getStopIndex());
                statement.bindLong(9, entity.getStopSequence());
                statement.bindLong(10, entity.getVertexType());
            }
        };
        this.deletionAdapterOfStopPoint = new EntityDeletionOrUpdateAdapter<StopPoint>(db) {
            @Override
            @NonNull
            protected String createQuery() {
                // Only stopId picks the row; the rest of the StopPoint passed in is ignored.
                return "DELETE FROM `stored_address` WHERE `stopId` = ?";
            }

            @Override
            protected void bind(@NonNull SupportSQLiteStatement statement, StopPoint entity) {
                statement.bindString(1, entity.getStopId());
            }
        };
    }

    /** Binds the columns after autoKey, positions 2 to 11. */
    static void bindStop(SupportSQLiteStatement statement, Stop entity) {
        // Text columns may be null and go through bindNullable; the numeric columns are always
        // bound.
        bindNullable(statement, 2, entity.getCode());
        bindNullable(statement, 3, entity.getId());
        statement.bindDouble(4, entity.getLat());
        statement.bindLong(5, entity.getLocationType());
        statement.bindDouble(6, entity.getLon());
        bindNullable(statement, 7, entity.getName());
        statement.bindLong(8, entity.getVehicleType());
        // Booleans are stored as 1 or 0, which the readers turn back into booleans with != 0.
        statement.bindLong(9, entity.getVehicleTypeSet() ? 1 : 0);
        statement.bindLong(10, entity.getWheelchairBoarding());
        statement.bindLong(11, entity.isAddedInFavorite() ? 1 : 0);
    }

    /**
     * Binds SQL NULL for a null value instead of passing null to bindString.
     */
    private static void bindNullable(SupportSQLiteStatement statement, int index, String value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindString(index, value);
        }
    }

    @Override
    public RoomDatabase getDb() {
        return db;
    }

    @Override
    public EntityInsertionAdapter<Stop> getInsertionAdapterOfStop() {
        return insertionAdapterOfStop;
    }

    @Override
    public void updateStop(Stop stop) {
        // Room's guard against this blocking write running inside a suspending transaction; the
        // update itself then runs in its own transaction.
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            // If handle throws, setTransactionSuccessful is skipped and endTransaction rolls the
            // update back.
            updateAdapterOfStop.handle(stop);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public Stop getStop(String id, String name) {
        // Both id and name must match. A null argument binds NULL, which equals nothing in SQL, so
        // the method then returns null.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM StopTable WHERE id = ? AND name = ?", 2);
        if (id == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, id);
        }
        if (name == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, name);
        }
        final List<Stop> _rows = queryStops(_statement);
        // With several matches every row is read, but only the first row the cursor returns is
        // kept, and no ORDER BY fixes which one that is.
        return _rows.isEmpty() ? null : _rows.get(0);
    }

    private List<Stop> queryStops(RoomSQLiteQuery _statement) {
        db.assertNotSuspendingTransaction();
        // false keeps the cursor as returned rather than copying it; null means no cancellation
        // signal.
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
            // Column indexes are looked up on the cursor by name, and a missing column throws
            // before any row is mapped.
            final int _autoKey = CursorUtil.getColumnIndexOrThrow(_cursor, "autoKey");
            final int _code = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
            final int _id = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _lat = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
            final int _locationType = CursorUtil.getColumnIndexOrThrow(_cursor, "locationType");
            final int _lon = CursorUtil.getColumnIndexOrThrow(_cursor, "lon");
            final int _name = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _vehicleType = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleType");
            final int _vehicleTypeSet = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleTypeSet");
            final int _wheelchairBoarding = CursorUtil.getColumnIndexOrThrow(_cursor, "wheelchairBoarding");
            final int _favorite = CursorUtil.getColumnIndexOrThrow(_cursor, "isAddedInFavorite");
            final List<Stop> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                // Arguments follow Stop's constructor order; nullable text columns are checked
                // with isNull, and the two flags become booleans with != 0.
                _result.add(new Stop(_cursor.getInt(_autoKey),
                        _cursor.isNull(_code) ? null : _cursor.getString(_code),
                        _cursor.isNull(_id) ? null : _cursor.getString(_id),
                        _cursor.getDouble(_lat),
                        _cursor.getInt(_locationType),
                        _cursor.getDouble(_lon),
                        _cursor.isNull(_name) ? null : _cursor.getString(_name),
                        _cursor.getInt(_vehicleType),
                        _cursor.getInt(_vehicleTypeSet) != 0,
                        _cursor.getInt(_wheelchairBoarding),
                        _cursor.getInt(_favorite) != 0));
            }
            return _result;
        } finally {
            // Runs even when mapping throws; release returns the query to Room's pool, so
            // _statement must not be used afterwards.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void insertSavedStop(StopPoint stopPoint) {
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            // A failing insert skips setTransactionSuccessful, so endTransaction leaves
            // stored_address unchanged.
            insertionAdapterOfStopPoint.insert(stopPoint);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public List<StopPoint> getAllSavedStops() {
        // Reads every saved place; with no ORDER BY, the rows come back in whatever order SQLite
        // gives.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM stored_address", 0);
        db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
            final int _stopId = CursorUtil.getColumnIndexOrThrow(_cursor, "stopId");
            final int _name = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _stopCode = CursorUtil.getColumnIndexOrThrow(_cursor, "stopCode");
            final int _lat = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
            final int _lon = CursorUtil.getColumnIndexOrThrow(_cursor, "lon");
            final int _arrival = CursorUtil.getColumnIndexOrThrow(_cursor, "arrival");
            final int _departure = CursorUtil.getColumnIndexOrThrow(_cursor, "departure");
            final int _stopIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "stopIndex");
            final int _stopSequence = CursorUtil.getColumnIndexOrThrow(_cursor, "stopSequence");
            final int _vertexType = CursorUtil.getColumnIndexOrThrow(_cursor, "vertexType");
            final List<StopPoint> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                // Built empty and filled through setters; the text columns are read with getString
                // and no isNull check.
                final StopPoint _item = new StopPoint();
                _item.setStopId(_cursor.getString(_stopId));
                _item.setName(_cursor.getString(_name));
                _item.setStopCode(_cursor.getString(_stopCode));
                _item.setLat(_cursor.getDouble(_lat));
                _item.setLon(_cursor.getDouble(_lon));
                _item.setArrival(_cursor.getLong(_arrival));
                _item.setDeparture(_cursor.getLong(_departure));
                _item.setStopIndex(_cursor.getInt(_stopIndex));
                _item.setStopSequence(_cursor.getInt(_stopSequence));
                _item.setVertexType(_cursor.getInt(_vertexType));
                _result.add(_item);
            }
            return _result;
        } finally {
            // Closes the cursor and returns the query to the pool even when a row fails to map.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public EntityDeletionOrUpdateAdapter<StopPoint> getDeletionAdapterOfStopPoint() {
        return deletionAdapterOfStopPoint;
    }
}
