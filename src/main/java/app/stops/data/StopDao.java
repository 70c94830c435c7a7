package app.stops.data;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;

import com.prinovik.routes.model.Stop;

import java.util.List;

import transit.model.StopPoint;

/**
 * Room DAO of the stops: StopTable (stops with the user's favourite flag) and stored_address (the
 * user's saved places, one per slot "1".."3" in stopId).
 */
public interface StopDao {
    /** The database the queries run on. */
    RoomDatabase getDb();

    /** The insert of one stop (INSERT OR REPLACE; autoKey 0 makes a new row). */
    EntityInsertionAdapter<Stop> getInsertionAdapterOfStop();

    /** The stored stop with this id and name, or null. */
    Stop getStop(String id, String name);

    /** Writes the stop's fields over the row with its autoKey. */
    void updateStop(Stop stop);

    /** Saves a place into its slot (stopId), replacing what the slot held. */
    void insertSavedStop(StopPoint stopPoint);

    List<StopPoint> getAllSavedStops();

    /** The delete of one saved place (DELETE FROM stored_address by its stopId). */
    EntityDeletionOrUpdateAdapter<StopPoint> getDeletionAdapterOfStopPoint();
}
