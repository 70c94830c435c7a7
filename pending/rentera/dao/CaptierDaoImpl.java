package rentera.dao;

import G0.B_2;
import G0.y_2;

import L0.j_2;

import android.database.Cursor;

import com.prinovik.base.data.local.AppDatabase_Impl;
import com.prinovik.fare_cap.models.RenteRaResponse;

import dbutil.DatabaseQueries;

import app.db.query.SqlStatementQuery;

import util.BiometricUtil;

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
        this.clearStatement = new SqlStatementQuery(database, 7);
    }

    /**
     * Returns the first row whose captierId matches, or null when none does. Any further matching
     * rows are ignored.
     */
    public RenteRaResponse.Result.Captier findCaptierById(int captierId) {
        String _sql = "SELECT * FROM  Captier WHERE captierId =? ";
        B_2 _statement = B_2.a(1, _sql);
        _statement.y(1, captierId);
        y_2 database = this.database;
        database.b();
        Cursor _cursor = DatabaseQueries.query(database, _statement, false);
        RenteRaResponse.Result.Captier _result;
        try {
            // Columns are found by name, so the column order produced by SELECT * does not matter
            // here.
            int _accuralEndIndex = BiometricUtil.getColumnIndexOrThrow(_cursor, "accuralEnd");
            int _accuralStartIndex = BiometricUtil.getColumnIndexOrThrow(_cursor, "accuralStart");
            int _accuredAmountIndex = BiometricUtil.getColumnIndexOrThrow(_cursor, "accuredAmount");
            int _captierIdIndex = BiometricUtil.getColumnIndexOrThrow(_cursor, "captierId");
            int _descriptionIndex = BiometricUtil.getColumnIndexOrThrow(_cursor, "description");
            int _nameIndex = BiometricUtil.getColumnIndexOrThrow(_cursor, "name");
            int _orderIndex = BiometricUtil.getColumnIndexOrThrow(_cursor, "order");
            int _amountNeededIndex = BiometricUtil.getColumnIndexOrThrow(_cursor, "amountNeeded");
            _result = null;
            // On an empty result moveToFirst is false and _result stays null.
            if (_cursor.moveToFirst()) {
                Long _accuralEnd = _cursor.isNull(_accuralEndIndex) ? null : Long.valueOf(_cursor.getLong(_accuralEndIndex));
                Long _accuralStart = _cursor.isNull(_accuralStartIndex) ? null : Long.valueOf(_cursor.getLong(_accuralStartIndex));
                Double _accuredAmount = _cursor.isNull(_accuredAmountIndex) ? null : Double.valueOf(_cursor.getDouble(_accuredAmountIndex));
                int _captierId = _cursor.getInt(_captierIdIndex);
                String _description = _cursor.isNull(_descriptionIndex) ? null : _cursor.getString(_descriptionIndex);
                String _name = _cursor.isNull(_nameIndex) ? null : _cursor.getString(_nameIndex);
                Integer _order = _cursor.isNull(_orderIndex) ? null : Integer.valueOf(_cursor.getInt(_orderIndex));
                Double _amountNeeded = _cursor.isNull(_amountNeededIndex) ? null : Double.valueOf(_cursor.getDouble(_amountNeededIndex));
                _result = new RenteRaResponse.Result.Captier(_accuralEnd, _accuralStart, _accuredAmount, _captierId, _description, _name, _order, _amountNeeded);
            }
        } finally {
            _cursor.close();
            _statement.release();
        }
        return _result;
    }


    public void deleteAll() {
        SqlStatementQuery _stmt = clearStatement;
        y_2 database = this.database;
        database.b();
        j_2 _arg = _stmt.a();
        try {
            database.c();
            // The inner finally always reaches database.j(), even when _arg.d() throws before
            // database.o() runs.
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
