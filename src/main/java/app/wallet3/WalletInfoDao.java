package app.wallet3;

import androidx.room.EntityInsertionAdapter;
import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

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

    /** The same list, under the name the wallet screens use. */
    List<WalletContents> getAll();

    /** Stores the items in one transaction, replacing those with the same key. */
    void insertAll(List<WalletContents> contents);

    /** The item with this identifier, kept up to date while observed; null when there is none. */
    LiveData<WalletContents> getWallet(String identifier);

    /** The stored item with this ticket identifier (the first one), or null. */
    WalletContents getWalletByTicketIdentifier(String ticketIdentifier);

    /** The DELETE of every row, for callers that run it in their own transaction. */
    SharedSQLiteStatement getDeleteAllStatement();

    void deleteByIdentifier(String identifier);

    void deleteAll();

    /** The same as deleteAll. */
    void clear();
}
