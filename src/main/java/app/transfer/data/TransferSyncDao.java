package app.transfer.data;

import androidx.room.RoomDatabase;

/**
 * Room DAO of table TransferSyncRequestItem (transfers made offline, waiting to be sent); callers run
 * their own query on its database.
 */
public interface TransferSyncDao {
    RoomDatabase getDatabase();
}
