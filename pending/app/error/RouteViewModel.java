package app.error;

import coroutines.CoroutineLauncher;
import coroutines.MainDispatcher;

import persistence.RoomDatabase;
import persistence.RoomStatement;

import data.RouteRepository;

import util.BiometricUtil;

import android.app.Application;
import android.database.Cursor;

import androidx.lifecycle.T_2;
import androidx.lifecycle.j0_2;

import app.api.SafeApiCaller;
import app.config.AppConfigViewModel;
import app.routes2.RouteStore;

import com.prinovik.routes.model.AgencyType;
import com.prinovik.routes.model.Route;

import dbutil.QueryUtils;

import scopes.CoroutineScope;

import types.AbstractTicketLoader;

import java.util.ArrayList;
import java.util.List;

import json.JsonParser;

public final class RouteViewModel extends AppConfigViewModel {
    public final SafeApiCaller preferences;
    public final RouteRepository database;
    public final T_2 routes;

    public RouteViewModel(Application application, SafeApiCaller preferences, RouteRepository database) {
        super(application);
        this.preferences = preferences;
        this.database = database;
        this.routes = new T_2();
    }

    public final List loadRoutes() {
        RouteStore routeStore = (RouteStore) this.database.appDatabase.routeDao();
        // Throws NullPointerException here if the DAO is null, before any statement is acquired.
        routeStore.getClass();
        // GROUP BY id keeps one row per id; SQLite takes the remaining columns from an arbitrary
        // row of each group.
        RoomStatement statement = RoomStatement.acquire(0, "SELECT * FROM RouteTable group by id");
        RoomDatabase roomDatabase = routeStore.database;
        roomDatabase.checkQueryThread();
        Cursor cursor = QueryUtils.query(roomDatabase, statement, false);
        ArrayList list;
        try {
            // Column positions are resolved once by name, so the loop does not depend on the
            // table's column order.
            int autoKeyIndex = BiometricUtil.columnIndex(cursor, "autoKey");
            int agencyIndex = BiometricUtil.columnIndex(cursor, "agency");
            int bikesAllowedIndex = BiometricUtil.columnIndex(cursor, "bikesAllowed");
            int colorIndex = BiometricUtil.columnIndex(cursor, "color");
            int idIndex = BiometricUtil.columnIndex(cursor, "id");
            int longNameIndex = BiometricUtil.columnIndex(cursor, "longName");
            int routeBikesAllowedIndex = BiometricUtil.columnIndex(cursor, "routeBikesAllowed");
            int shortNameIndex = BiometricUtil.columnIndex(cursor, "shortName");
            int sortOrderIndex = BiometricUtil.columnIndex(cursor, "sortOrder");
            int sortOrderSetIndex = BiometricUtil.columnIndex(cursor, "sortOrderSet");
            int textColorIndex = BiometricUtil.columnIndex(cursor, "textColor");
            int alertTopicIndex = BiometricUtil.columnIndex(cursor, "alertTopic");
            int typeIndex = BiometricUtil.columnIndex(cursor, "type");
            int isAddedInFavoriteIndex = BiometricUtil.columnIndex(cursor, "isAddedInFavorite");
            // Sized to the row count; an empty table gives an empty list, never null.
            list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                int autoKey = cursor.getInt(autoKeyIndex);
                String agencyJson;
                if (cursor.isNull(agencyIndex)) {
                    agencyJson = null;
                } else {
                    agencyJson = cursor.getString(agencyIndex);
                }
                // The agency column holds the agency serialized as JSON.
                Route.Agency agency;
                if (agencyJson == null) {
                    agency = null;
                } else {
                    // A new parser and type token are built for every row; a NULL column skips
                    // parsing and gives a null agency.
                    AbstractTicketLoader typeToken = new AgencyType();
                    agency = (Route.Agency) new JsonParser().fromJson(agencyJson, typeToken.type);
                }
                int bikesAllowed = cursor.getInt(bikesAllowedIndex);
                String color = cursor.isNull(colorIndex) ? null : cursor.getString(colorIndex);
                String id = cursor.isNull(idIndex) ? null : cursor.getString(idIndex);
                String longName = cursor.isNull(longNameIndex) ? null : cursor.getString(longNameIndex);
                int routeBikesAllowed = cursor.getInt(routeBikesAllowedIndex);
                String shortName = cursor.isNull(shortNameIndex) ? null : cursor.getString(shortNameIndex);
                int sortOrder = cursor.getInt(sortOrderIndex);
                // Any nonzero stored value counts as true, not only 1.
                boolean sortOrderSet = cursor.getInt(sortOrderSetIndex) != 0;
                String textColor = cursor.isNull(textColorIndex) ? null : cursor.getString(textColorIndex);
                String alertTopic = cursor.isNull(alertTopicIndex) ? null : cursor.getString(alertTopicIndex);
                int type = cursor.getInt(typeIndex);
                boolean isAddedInFavorite = cursor.getInt(isAddedInFavoriteIndex) != 0;
                list.add(new Route(autoKey, agency, bikesAllowed, color, id, longName, routeBikesAllowed, shortName,
                        sortOrder, sortOrderSet, textColor, alertTopic, type, isAddedInFavorite));
            }
        } finally {
            // Runs even when JSON parsing throws, so the cursor and statement are always freed;
            // the exception still propagates to the caller.
            cursor.close();
            statement.release();
        }
        return list;
    }

    public final void startLoading() {
        // Set before the launch, so observers see the loading state before any work starts.
        isLoading.i(true);
        CoroutineScope scope = j0_2.h(this);
        MainDispatcher key = MainDispatcher.INSTANCE;
        // Uncaught failures in StopsLoadAction go to LoggingExceptionHandler, which takes
        // MainDispatcher.INSTANCE as its key.
        CoroutineLauncher.launch(scope, new LoggingExceptionHandler(key), null, new StopsLoadAction(this, null), 2);
    }
}
