package app.transfer.data;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;

/** The generated implementation of TransferSyncDao, written out by hand. */
public final class TransferSyncDao_Impl implements TransferSyncDao {
    public final RoomDatabase database;

    public TransferSyncDao_Impl(@NonNull RoomDatabase database) {
        this.database = database;
    }

    @Override
    public RoomDatabase getDatabase() {
        return database;
    }
}
