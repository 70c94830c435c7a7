/*
 * Queries and clears the Threshold table through the Room database given to the constructor. Both
 * queries share one pattern: acquire a pooled query, resolve column indexes by name, copy every
 * row into a new ArrayList, then close the cursor and release the query in a finally block.
 * deleteAll runs the prepared statement held in clearStatement inside a transaction. Each method
 * blocks the calling thread.
 */
package rentera.dao;

import androidx.room.RoomSQLiteQuery;
import androidx.room.RoomDatabase;

import androidx.sqlite.db.SupportSQLiteStatement;

import android.database.Cursor;

import com.prinovik.base.data.local.AppDatabase_Impl;
import com.prinovik.fare_cap.models.RenteRaResponse;

import androidx.room.util.DBUtil;

import app.db.query.SqlStatementQuery;

import androidx.room.util.CursorUtil;

import java.util.ArrayList;

/**
 * @noinspection deprecation
 */
public final class ThresholdDaoImpl implements ThresholdDao {
    public final AppDatabase_Impl database;

    public final ThresholdInsertAdapter thresholdInsertionAdapter;

    public final SqlStatementQuery clearStatement;

    public ThresholdDaoImpl(AppDatabase_Impl database) {
        this.database = database;
        this.thresholdInsertionAdapter = new ThresholdInsertAdapter(database);
        this.clearStatement = new SqlStatementQuery(database, 9);
    }

    /**
     * Returns every row whose faresetId equals the argument, or an empty list when none match; the
     * result is never null.
     */
    public ArrayList<RenteRaResponse.Result.Threshold> findThresholdsByFaresetId(int faresetId) {
        String _sql = "SELECT * FROM  Threshold WHERE faresetId =? ";
        // The 1 is the number of placeholders in _sql, which bindLong then fills at position 1.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        _statement.bindLong(1, faresetId);
        RoomDatabase database = this.database;
        database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(database, _statement, false, null);
        ArrayList<RenteRaResponse.Result.Threshold> _result;
        try {
            int _amountNeededIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "amountNeeded");
            int _captierIdIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "captierId");
            int _faresetIdIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "faresetId");
            // Sized from the row count up front, so two matching rows for faresetId 3 give a list
            // of capacity 2 that the loop fills without growing.
            _result = new ArrayList<>(_cursor.getCount());
            // The cursor starts before the first row, so moveToNext both advances and ends the
            // loop once it returns false; with no rows the body never runs.
            while (_cursor.moveToNext()) {
                Double _amountNeeded = _cursor.isNull(_amountNeededIndex) ? null : Double.valueOf(_cursor.getDouble(_amountNeededIndex));
                // captierId and faresetId are read as primitive ints with no isNull check; only
                // amountNeeded can come back null.
                int _captierId = _cursor.getInt(_captierIdIndex);
                int _faresetId = _cursor.getInt(_faresetIdIndex);
                _result.add(new RenteRaResponse.Result.Threshold(_amountNeeded, _captierId, _faresetId));
            }
        } finally {
            _cursor.close();
            _statement.release();
        }
        return _result;
    }


    /**
     * Every Threshold row, in table order.
     */
    public ArrayList<RenteRaResponse.Result.Threshold> getAll() {
        String _sql = "SELECT * FROM Threshold";
        // Zero arguments to bind, since this SELECT has no placeholders.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        RoomDatabase database = this.database;
        database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(database, _statement, false, null);
        ArrayList<RenteRaResponse.Result.Threshold> _result;
        try {
            int _amountNeededIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "amountNeeded");
            int _captierIdIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "captierId");
            int _faresetIdIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "faresetId");
            // Same capacity and loop rules as findThresholdsByFaresetId, here over the whole
            // table.
            _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                Double _amountNeeded = _cursor.isNull(_amountNeededIndex) ? null : Double.valueOf(_cursor.getDouble(_amountNeededIndex));
                _result.add(new RenteRaResponse.Result.Threshold(_amountNeeded, _cursor.getInt(_captierIdIndex), _cursor.getInt(_faresetIdIndex)));
            }
        } finally {
            _cursor.close();
            _statement.release();
        }
        return _result;
    }

    /**
     * The inner finally always reaches database.endTransaction(), and the outer one always returns _arg to
     * clearStatement.
     */
    public void deleteAll() {
        // A failed update leaves the table unchanged, because setTransactionSuccessful is skipped
        // before endTransaction runs.
        SqlStatementQuery _stmt = clearStatement;
        RoomDatabase database = this.database;
        database.assertNotSuspendingTransaction();
        SupportSQLiteStatement _arg = _stmt.acquire();
        try {
            database.beginTransaction();
            try {
                _arg.executeUpdateDelete();
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } finally {
            _stmt.release(_arg);
        }
    }
}
