/*
 * Reads and clears the Captier table through the Room database handed to the constructor.
 * findCaptierById binds the id into a SELECT, maps the first matching row to a Captier or returns
 * null, and always frees its cursor and pooled query. deleteAll runs the prepared statement held
 * in clearStatement inside a transaction. Both methods block the caller.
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

/**
 * @noinspection deprecation
 */
public final class CaptierDaoImpl implements CaptierDao {
    public final AppDatabase_Impl database;

    public final CaptierInsertAdapter captierInsertionAdapter;

    public final SqlStatementQuery clearStatement;

    public CaptierDaoImpl(AppDatabase_Impl database) {
        this.database = database;
        this.captierInsertionAdapter = new CaptierInsertAdapter(database);
        // Built once here and reused by each deleteAll call, which acquires it and hands it back
        // afterwards.
        this.clearStatement = new SqlStatementQuery(database, 7);
    }

    public RenteRaResponse.Result.Captier findCaptierById(int captierId) {
        String _sql = "SELECT * FROM  Captier WHERE captierId =? ";
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        _statement.bindLong(1, captierId);
        RoomDatabase database = this.database;
        database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(database, _statement, false, null);
        RenteRaResponse.Result.Captier _result;
        try {
            // Indexes are looked up by column name before any row is read, so a result set missing
            // one of these columns throws here instead of yielding a partial Captier.
            int _accuralEndIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "accuralEnd");
            int _accuralStartIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "accuralStart");
            int _accuredAmountIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "accuredAmount");
            int _captierIdIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "captierId");
            int _descriptionIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            int _nameIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            int _orderIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
            int _amountNeededIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "amountNeeded");
            // Stays null when the query matches nothing; when several rows match, only the first
            // is mapped.
            _result = null;
            if (_cursor.moveToFirst()) {
                // Each nullable column is tested with isNull before reading, so a NULL becomes a
                // null boxed value rather than a zero.
                Long _accuralEnd = _cursor.isNull(_accuralEndIndex) ? null : Long.valueOf(_cursor.getLong(_accuralEndIndex));
                Long _accuralStart = _cursor.isNull(_accuralStartIndex) ? null : Long.valueOf(_cursor.getLong(_accuralStartIndex));
                Double _accuredAmount = _cursor.isNull(_accuredAmountIndex) ? null : Double.valueOf(_cursor.getDouble(_accuredAmountIndex));
                // captierId is read as a primitive int with no isNull check.
                int _captierId = _cursor.getInt(_captierIdIndex);
                String _description = _cursor.isNull(_descriptionIndex) ? null : _cursor.getString(_descriptionIndex);
                String _name = _cursor.isNull(_nameIndex) ? null : _cursor.getString(_nameIndex);
                Integer _order = _cursor.isNull(_orderIndex) ? null : Integer.valueOf(_cursor.getInt(_orderIndex));
                Double _amountNeeded = _cursor.isNull(_amountNeededIndex) ? null : Double.valueOf(_cursor.getDouble(_amountNeededIndex));
                _result = new RenteRaResponse.Result.Captier(_accuralEnd, _accuralStart, _accuredAmount, _captierId, _description, _name, _order, _amountNeeded);
            }
        } finally {
            // Runs even when mapping throws, so the cursor is closed and the query returned to
            // Room's pool before the exception leaves.
            _cursor.close();
            _statement.release();
        }
        return _result;
    }


    public void deleteAll() {
        // The statement is acquired before the transaction opens and released only after it has
        // ended, so a failed update still returns it to clearStatement.
        SqlStatementQuery _stmt = clearStatement;
        RoomDatabase database = this.database;
        database.assertNotSuspendingTransaction();
        SupportSQLiteStatement _arg = _stmt.acquire();
        try {
            database.beginTransaction();
            // The inner finally always reaches database.endTransaction(), even when _arg.executeUpdateDelete() throws before
            // database.setTransactionSuccessful() runs.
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
