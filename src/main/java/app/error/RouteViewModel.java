/*
 * Reads stored routes from the Room RouteTable and starts a background load. loadRoutes queries
 * synchronously through the repository's route DAO, turns each cursor row into a Route and decodes
 * the agency column from JSON with Gson. savedRoutes simply returns that list. startLoading raises
 * the inherited loading flag, then launches StopsLoadAction in the view-model scope with a
 * LoggingExceptionHandler attached. The routes live data starts with no value, and getAlertTopics
 * exposes the inherited error data.
 */
package app.error;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import kotlinx.coroutines.CoroutineExceptionHandler;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import app.repository.RouteRepository;

import android.app.Application;
import android.database.Cursor;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelKt;

import app.api.SafeApiCaller;
import app.config.AppConfigViewModel;
import app.routes2.RouteStore;

import com.prinovik.alerts.model.Alert;
import com.prinovik.routes.model.AgencyType;
import com.prinovik.routes.model.Route;

import kotlinx.coroutines.CoroutineScope;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;


public final class RouteViewModel extends AppConfigViewModel {
    public final SafeApiCaller preferences;
    public final RouteRepository database;
    /** The service alerts (SafeApiCaller.fetchRoutes answers GET /otp/routers/{tenant}/alerts). */
    public final MutableLiveData<List<Alert>> routes;

    /**
     * Keeps the injected API caller and repository; nothing reads them until loadRoutes or
     * StopsLoadAction runs.
     */
    public RouteViewModel(Application application, SafeApiCaller preferences, RouteRepository database) {
        super(application);
        this.preferences = preferences;
        this.database = database;
        this.routes = new MutableLiveData<>();
    }

    /** The message of a failed alerts load (the alerts screen shows it); AppConfigViewModel's errorData. */
    public final MutableLiveData<String> getAlertTopics() {
        return getErrorData();
    }

    /** The stored routes (GFHomeActivity subscribes to their alert topics): loadRoutes(). */
    public final List<Route> savedRoutes() {
        return loadRoutes();
    }

    /**
     * Runs the query on the calling thread and returns a raw List holding one Route per grouped
     * row, or an empty list when the table is empty.
     */
    public final List loadRoutes() {
        // The cast is needed to reach the DAO's database field, and it throws ClassCastException
        // if the DAO is another implementation.
        RouteStore routeStore = (RouteStore) this.database.getDatabase().routeDao();
        routeStore.getClass();
        // GROUP BY id keeps one row per id, and SQLite takes the other columns from an arbitrary
        // row of each group. So three rows sharing id "12" give one Route. The 0 means there are
        // no bind arguments.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM RouteTable group by id", 0);
        RoomDatabase roomDatabase = routeStore.database;
        // Room's guard against running this blocking read inside a suspending transaction.
        roomDatabase.assertNotSuspendingTransaction();
        // false keeps the cursor live rather than copied into memory, and null supplies no
        // cancellation signal.
        Cursor cursor = DBUtil.query(roomDatabase, statement, false, null);
        ArrayList list;
        try {
            // Each lookup throws IllegalArgumentException if the column is absent, before any row
            // is read.
            int autoKeyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "autoKey");
            int agencyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "agency");
            int bikesAllowedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "bikesAllowed");
            int colorIndex = CursorUtil.getColumnIndexOrThrow(cursor, "color");
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int longNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "longName");
            int routeBikesAllowedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "routeBikesAllowed");
            int shortNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "shortName");
            int sortOrderIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sortOrder");
            int sortOrderSetIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sortOrderSet");
            int textColorIndex = CursorUtil.getColumnIndexOrThrow(cursor, "textColor");
            int alertTopicIndex = CursorUtil.getColumnIndexOrThrow(cursor, "alertTopic");
            int typeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "type");
            int isAddedInFavoriteIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isAddedInFavorite");
            // Sized to the row count so adding rows never grows the list.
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
                // A NULL agency column yields a null agency without calling Gson.
                if (agencyJson == null) {
                    agency = null;
                } else {
                    // AgencyType supplies the Route.Agency type to Gson. Malformed JSON makes
                    // fromJson throw, which leaves the loop after the finally step has run.
                    TypeToken typeToken = new AgencyType();
                    agency = (Route.Agency) new Gson().fromJson(agencyJson, typeToken.getType());
                }
                int bikesAllowed = cursor.getInt(bikesAllowedIndex);
                String color = cursor.isNull(colorIndex) ? null : cursor.getString(colorIndex);
                String id = cursor.isNull(idIndex) ? null : cursor.getString(idIndex);
                String longName = cursor.isNull(longNameIndex) ? null : cursor.getString(longNameIndex);
                int routeBikesAllowed = cursor.getInt(routeBikesAllowedIndex);
                String shortName = cursor.isNull(shortNameIndex) ? null : cursor.getString(shortNameIndex);
                int sortOrder = cursor.getInt(sortOrderIndex);
                // Booleans are stored as integers, so any nonzero value, such as 2, reads as true.
                boolean sortOrderSet = cursor.getInt(sortOrderSetIndex) != 0;
                String textColor = cursor.isNull(textColorIndex) ? null : cursor.getString(textColorIndex);
                String alertTopic = cursor.isNull(alertTopicIndex) ? null : cursor.getString(alertTopicIndex);
                int type = cursor.getInt(typeIndex);
                boolean isAddedInFavorite = cursor.getInt(isAddedInFavoriteIndex) != 0;
                list.add(new Route(autoKey, agency, bikesAllowed, color, id, longName, routeBikesAllowed, shortName,
                        sortOrder, sortOrderSet, textColor, alertTopic, type, isAddedInFavorite));
            }
        } finally {
            // Runs even when mapping throws, closing the cursor and returning the statement to
            // Room's shared pool exactly once.
            cursor.close();
            statement.release();
        }
        return list;
    }

    public final void startLoading() {
        // Set before the launch, so observers see loading before the coroutine starts.
        // LiveData.setValue must be called on the main thread.
        getLoadingState().setValue(true);
        // viewModelScope cancels the launched load when this view model is cleared.
        CoroutineScope scope = ViewModelKt.getViewModelScope(this);
        CoroutineExceptionHandler.Key key = CoroutineExceptionHandler.Key;
        // Uncaught failures in StopsLoadAction go to LoggingExceptionHandler, which takes
        // CoroutineExceptionHandler.Key as its key.
        BuildersKt.launch(scope, new LoggingExceptionHandler(key), CoroutineStart.DEFAULT, new StopsLoadAction(this));
    }
}
