package app.wallet3;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;

import com.prinovik.ticketing.models.WalletContents;

import java.util.List;

/** Room DAO of table walletInfo: the wallet's tickets and passes (WalletContents). */
public interface WalletInfoDao {
    /** The database the queries run on (callers that run their own query use it). */
    RoomDatabase getDatabase();

    /** The same database, under the name some callers use. */
    RoomDatabase getDb();

    /** The insert of one item (INSERT OR REPLACE; key 0 makes a new row). */
    EntityInsertionAdapter<WalletContents> getInsertionAdapter();

    /** Every stored item, in table order. */
    List<WalletContents> getAllTickets();

    void deleteByIdentifier(String identifier);

    void deleteAll();
}
