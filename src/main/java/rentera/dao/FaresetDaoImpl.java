/*
 * Holds the Room database and a Fareset insert adapter, and offers deleteAll, which runs the
 * prepared statement in clearStatement inside a transaction that commits only if the statement
 * completes.
 */
package rentera.dao;

import androidx.room.RoomDatabase;

import androidx.sqlite.db.SupportSQLiteStatement;

import com.prinovik.base.data.local.AppDatabase_Impl;

import app.db.query.SqlStatementQuery;

/**
 * @noinspection deprecation
 */
public final class FaresetDaoImpl implements FaresetDao {
    public final AppDatabase_Impl database;

    public final FaresetInsertAdapter faresetInsertionAdapter;

    public final SqlStatementQuery clearStatement;

    public FaresetDaoImpl(AppDatabase_Impl database) {
        this.database = database;
        this.faresetInsertionAdapter = new FaresetInsertAdapter(database);
        // Created once and shared by every deleteAll call through acquire and release.
        this.clearStatement = new SqlStatementQuery(database, 8);
    }


    /**
     * database.endTransaction() always follows the attempt, and the outer finally always hands _arg back to
     * clearStatement, even when execution throws.
     */
    public void deleteAll() {
        SqlStatementQuery _stmt = clearStatement;
        RoomDatabase database = this.database;
        // Checked before the statement is acquired, so a failing check leaves nothing to release.
        database.assertNotSuspendingTransaction();
        SupportSQLiteStatement _arg = _stmt.acquire();
        try {
            database.beginTransaction();
            try {
                _arg.executeUpdateDelete();
                // Without this mark, endTransaction rolls the delete back.
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } finally {
            _stmt.release(_arg);
        }
    }
}
