package rentera.dao;

import G0.y_2;

import L0.j_2;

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
        this.clearStatement = new SqlStatementQuery(database, 8);
    }


    /**
     * database.j() always follows the attempt, and the outer finally always hands _arg back to
     * clearStatement, even when execution throws.
     */
    public void deleteAll() {
        SqlStatementQuery _stmt = clearStatement;
        y_2 database = this.database;
        database.b();
        j_2 _arg = _stmt.a();
        try {
            database.c();
            try {
                _arg.d();
                database.o();
            } finally {
                database.j();
            }
        } finally {
            _stmt.n(_arg);
        }
    }
}
