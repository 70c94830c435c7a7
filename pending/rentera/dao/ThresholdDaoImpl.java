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
     * Returns every Threshold row with the given faresetId. The list is empty, never null, when
     * nothing matches.
     */
    public ArrayList<RenteRaResponse.Result.Threshold> findThresholdsByFaresetId(int faresetId) {
        String _sql = "SELECT * FROM  Threshold WHERE faresetId =? ";
        B_2 _statement = B_2.a(1, _sql);
        _statement.y(1, faresetId);
        y_2 database = this.database;
        database.b();
        Cursor _cursor = DatabaseQueries.query(database, _statement, false);
        ArrayList<RenteRaResponse.Result.Threshold> _result;
        try {
            int _amountNeededIndex = BiometricUtil.getColumnIndexOrThrow(_cursor, "amountNeeded");
            int _captierIdIndex = BiometricUtil.getColumnIndexOrThrow(_cursor, "captierId");
            int _faresetIdIndex = BiometricUtil.getColumnIndexOrThrow(_cursor, "faresetId");
            // Sized from the row count up front, so 3 rows give capacity 3 and the adds below
            // never grow the list.
            _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                Double _amountNeeded = _cursor.isNull(_amountNeededIndex) ? null : Double.valueOf(_cursor.getDouble(_amountNeededIndex));
                // Both ids are read with getInt and no null check, since the insert adapter always
                // binds them.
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
     * The inner finally always reaches database.j(), and the outer one always returns _arg to
     * clearStatement.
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
