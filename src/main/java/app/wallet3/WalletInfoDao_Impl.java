/*
 * Stores and reads WalletContents rows in the walletInfo table through Room, with every call
 * sharing the one RoomDatabase held in __db. Writes go through three helpers built once in the
 * constructor: insertAll hands the whole list to insertionAdapter, which binds each item's 53
 * fields to its INSERT OR REPLACE in column order, and the two delete methods acquire a shared
 * statement, run it in a transaction and release it. Reads build a RoomSQLiteQuery and pass it
 * with this DAO to WalletContentsQuery, which maps the rows. That query is run at once by call(),
 * or, for getWallet, wrapped in LiveData that reruns it when walletInfo changes.
 */
package app.wallet3;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.prinovik.purchase.models.TransferTicket;
import com.prinovik.ticketing.models.WalletContents;

import java.util.List;

import converter.AttributesConverter;

/**
 * The generated implementation of WalletInfoDao (table walletInfo, the wallet's tickets and passes),
 * written out by hand. Reads go through WalletContentsQuery, which maps the rows.
 * @noinspection deprecation
 */
public final class WalletInfoDao_Impl implements WalletInfoDao {
    /**
     * The database every statement and transaction here runs on; getDatabase and getDb both return
     * it, so callers that run their own query use the same connection and invalidation tracker.
     */
    public final RoomDatabase __db;

    /**
     * Used by insertAll for a whole list, and exposed by getInsertionAdapter for callers that
     * insert inside their own transaction.
     */
    public final EntityInsertionAdapter<WalletContents> insertionAdapter;

    /**
     * A SharedSQLiteStatement reuses one compiled statement across calls; each acquire must be
     * matched by a release, which deleteByIdentifier does in a finally block.
     */
    public final SharedSQLiteStatement deleteByIdentifierStatement;

    /**
     * Shared the same way by deleteAll and handed out by getDeleteAllStatement; a caller using it
     * directly must also release what it acquires.
     */
    public final SharedSQLiteStatement deleteAllStatement;

    public WalletInfoDao_Impl(@NonNull RoomDatabase __db) {
        this.__db = __db;
        this.insertionAdapter = new EntityInsertionAdapter<WalletContents>(__db) {
            /** A key of 0 goes in as NULL, so the row gets a new key. */
            @Override
            @NonNull
            protected String createQuery() {
                // The column list and the 53 placeholders must stay in the same order as the bind
                // indexes below: adding a column needs its name here, one more ?, and a bind call
                // with the matching index.
                return "INSERT OR REPLACE INTO `walletInfo` (`_id`,`identifier`,`ticketIdentifier`,`type`,`description`,`balance`,`instanceCount`,`slot`,`status`,`attributes`,`agencyId`,`designator`,`group_id`,`purchasedDate`,`fare`,`valueOriginal`,`valueRemaining`,`ticketFarecode`,`barcodeTimer`,`productDescription`,`ticketTypeId`,`ticketSubTypeId`,`isBRTEnabled`,`expirationType`,`expirationTime`,`price`,`brt_timer`,`startDate`,`activation_date`,`expiration_date`,`activationType`,`ticketEffectiveDate`,`ticketExpiryDate`,`activationCount`,`last_activation_time`,`history`,`timeout`,`member`,`ticketGroup`,`track`,`visible_status`,`stationId`,`stationName`,`stationAddress`,`direction`,`route`,`last_activation_type`,`activityType`,`brt_data`,`isSubscribable`,`replenishThreshold`,`replenishValueMin`,`transferTicket`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Each bind index is the position of its column in the list above. Nullable values
            // bind NULL when null. Primitive values are bound as they are, so a default such as 0
            // is stored as 0, not NULL.
            @Override
            protected void bind(@NonNull SupportSQLiteStatement statement, WalletContents entity) {
                // Through nullif, a key of 7 replaces the row whose _id is 7, while a key of 0
                // becomes NULL.
                statement.bindLong(1, entity.getKey_id());
                if (entity.getIdentifier() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getIdentifier());
                }
                if (entity.getTicketIdentifier() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getTicketIdentifier());
                }
                if (entity.getType() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getType());
                }
                if (entity.getDescription() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getDescription());
                }
                if (entity.getBalance() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getBalance());
                }
                statement.bindLong(7, entity.getInstanceCount());
                statement.bindLong(8, entity.getSlot());
                if (entity.getStatus() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entity.getStatus());
                }
                // Attributes are stored as the text AttributesConverter makes from them; when it
                // returns null the column is left NULL.
                final String _attributes = AttributesConverter.fromAttributes(entity.getAttributes());
                if (_attributes == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, _attributes);
                }
                statement.bindLong(11, entity.getAgencyId());
                statement.bindLong(12, entity.getDesignator());
                statement.bindLong(13, entity.getGroup());
                statement.bindLong(14, entity.getPurchasedDate());
                if (entity.getFare() == null) {
                    statement.bindNull(15);
                } else {
                    // Fare is nullable here, unlike valueOriginal and valueRemaining below, so
                    // only fare can be stored as NULL; a value is stored as a REAL.
                    statement.bindDouble(15, entity.getFare());
                }
                statement.bindDouble(16, entity.getValueOriginal());
                statement.bindDouble(17, entity.getValueRemaining());
                if (entity.getTicketFarecode() == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindString(18, entity.getTicketFarecode());
                }
                if (entity.getBarcodeTimer() == null) {
                    statement.bindNull(19);
                } else {
                    statement.bindLong(19, entity.getBarcodeTimer());
                }
                if (entity.getProductDescription() == null) {
                    statement.bindNull(20);
                } else {
                    statement.bindString(20, entity.getProductDescription());
                }
                if (entity.getTicketTypeId() == null) {
                    statement.bindNull(21);
                } else {
                    statement.bindLong(21, entity.getTicketTypeId());
                }
                if (entity.getTicketSubTypeId() == null) {
                    statement.bindNull(22);
                } else {
                    statement.bindLong(22, entity.getTicketSubTypeId());
                }
                // Booleans are stored as integers: true as 1, false as 0.
                statement.bindLong(23, entity.isBRTEnabled() ? 1 : 0);
                statement.bindLong(24, entity.getExpirationType());
                statement.bindLong(25, entity.getExpirationTime());
                statement.bindDouble(26, entity.getPrice());
                statement.bindLong(27, entity.getBrtTimer());
                if (entity.getStartDate() == null) {
                    statement.bindNull(28);
                } else {
                    statement.bindString(28, entity.getStartDate());
                }
                if (entity.getActivationDate() == null) {
                    statement.bindNull(29);
                } else {
                    statement.bindString(29, entity.getActivationDate());
                }
                if (entity.getExpirationDate() == null) {
                    statement.bindNull(30);
                } else {
                    statement.bindString(30, entity.getExpirationDate());
                }
                if (entity.getActivationType() == null) {
                    statement.bindNull(31);
                } else {
                    statement.bindString(31, entity.getActivationType());
                }
                statement.bindLong(32, entity.getTicketEffectiveDate());
                statement.bindLong(33, entity.getTicketExpiryDate());
                if (entity.getActivationCount() == null) {
                    statement.bindNull(34);
                } else {
                    statement.bindLong(34, entity.getActivationCount());
                }
                statement.bindLong(35, entity.getLastActivationTime());
                if (entity.getHistory() == null) {
                    statement.bindNull(36);
                } else {
                    // History is a nullable boolean, so this column can hold three states: NULL, 0
                    // or 1.
                    statement.bindLong(36, entity.getHistory() ? 1 : 0);
                }
                statement.bindLong(37, entity.getTimeout());
                if (entity.getMember() == null) {
                    statement.bindNull(38);
                } else {
                    statement.bindString(38, entity.getMember());
                }
                if (entity.getTicketGroup() == null) {
                    statement.bindNull(39);
                } else {
                    statement.bindString(39, entity.getTicketGroup());
                }
                if (entity.getTrack() == null) {
                    statement.bindNull(40);
                } else {
                    statement.bindString(40, entity.getTrack());
                }
                if (entity.getVisibleStatus() == null) {
                    statement.bindNull(41);
                } else {
                    statement.bindString(41, entity.getVisibleStatus());
                }
                if (entity.getStationId() == null) {
                    statement.bindNull(42);
                } else {
                    statement.bindString(42, entity.getStationId());
                }
                if (entity.getStationName() == null) {
                    statement.bindNull(43);
                } else {
                    statement.bindString(43, entity.getStationName());
                }
                if (entity.getStationAddress() == null) {
                    statement.bindNull(44);
                } else {
                    statement.bindString(44, entity.getStationAddress());
                }
                if (entity.getDirection() == null) {
                    statement.bindNull(45);
                } else {
                    statement.bindString(45, entity.getDirection());
                }
                if (entity.getRoute() == null) {
                    statement.bindNull(46);
                } else {
                    statement.bindString(46, entity.getRoute());
                }
                if (entity.getLastActivationType() == null) {
                    statement.bindNull(47);
                } else {
                    statement.bindString(47, entity.getLastActivationType());
                }
                if (entity.getActivityType() == null) {
                    statement.bindNull(48);
                } else {
                    statement.bindString(48, entity.getActivityType());
                }
                if (entity.getBrtData() == null) {
                    statement.bindNull(49);
                } else {
                    statement.bindString(49, entity.getBrtData());
                }
                statement.bindLong(50, entity.isSubscribable() ? 1 : 0);
                if (entity.getReplenishThreshold() == null) {
                    statement.bindNull(51);
                } else {
                    statement.bindString(51, entity.getReplenishThreshold());
                }
                if (entity.getReplenishValueMin() == null) {
                    statement.bindNull(52);
                } else {
                    statement.bindString(52, entity.getReplenishValueMin());
                }
                // The transfer ticket is stored as the JSON text from TransferTicket.toJson; a
                // null result leaves the column NULL.
                final String _transferTicket = TransferTicket.toJson(entity.getTransferTicket());
                if (_transferTicket == null) {
                    statement.bindNull(53);
                } else {
                    statement.bindString(53, _transferTicket);
                }
            }
        };
        // Its single argument is bound by deleteByIdentifier on each call.
        this.deleteByIdentifierStatement = new SharedSQLiteStatement(__db) {
            @Override
            @NonNull
            public String createQuery() {
                return "DELETE FROM walletInfo WHERE identifier = ?";
            }
        };
        // Takes no arguments; deleteAll runs it, and getDeleteAllStatement exposes it.
        this.deleteAllStatement = new SharedSQLiteStatement(__db) {
            @Override
            @NonNull
            public String createQuery() {
                return "DELETE FROM walletInfo";
            }
        };
    }

    @Override
    public RoomDatabase getDatabase() {
        return __db;
    }

    @Override
    public RoomDatabase getDb() {
        return __db;
    }

    @Override
    public EntityInsertionAdapter<WalletContents> getInsertionAdapter() {
        return insertionAdapter;
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<WalletContents> getAllTickets() {
        // The second argument of acquire is the number of arguments, here 0. The cast is unchecked
        // because call() returns a plain object.
        return (List<WalletContents>) new WalletContentsQuery(this, RoomSQLiteQuery.acquire("SELECT * FROM walletInfo", 0), 1).call();
    }

    @Override
    public void deleteByIdentifier(String identifier) {
        // Room's guard against running this blocking write from inside a suspending transaction on
        // the current thread.
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = deleteByIdentifierStatement.acquire();
        // A null identifier binds NULL, and in SQL "identifier = NULL" is never true, so no row is
        // deleted.
        if (identifier == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, identifier);
        }
        // The outer finally releases the statement even when the transaction throws, so later
        // calls can acquire it again.
        try {
            // The transaction commits only if setTransactionSuccessful was reached; if the delete
            // throws, endTransaction rolls it back.
            __db.beginTransaction();
            try {
                _stmt.executeUpdateDelete();
                __db.setTransactionSuccessful();
            } finally {
                __db.endTransaction();
            }
        } finally {
            deleteByIdentifierStatement.release(_stmt);
        }
    }

    @Override
    public void deleteAll() {
        // Same sequence as deleteByIdentifier with nothing to bind: check, acquire, delete inside
        // a transaction, then release in finally.
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
        try {
            __db.beginTransaction();
            try {
                _stmt.executeUpdateDelete();
                __db.setTransactionSuccessful();
            } finally {
                __db.endTransaction();
            }
        } finally {
            deleteAllStatement.release(_stmt);
        }
    }

    @Override
    public void clear() {
        // Only an alias: it runs the same statement and transaction as deleteAll.
        deleteAll();
    }

    @Override
    public List<WalletContents> getAll() {
        // Only an alias: it runs the same query and returns the same list as getAllTickets.
        return getAllTickets();
    }

    @Override
    public void insertAll(List<WalletContents> contents) {
        __db.assertNotSuspendingTransaction();
        // Every item goes in within one transaction, so if any insert throws, the rollback also
        // drops the items already inserted. An empty list commits an empty transaction.
        __db.beginTransaction();
        try {
            // The adapter binds and executes its statement once per item in list order. If two
            // items share a key, the later one replaces the earlier.
            insertionAdapter.insert(contents);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public LiveData<WalletContents> getWallet(String identifier) {
        // The trailing space in the SQL does not change the query; 1 is the number of arguments,
        // bound just below.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM walletInfo WHERE identifier =? ", 1);
        if (identifier == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, identifier);
        }
        // The invalidation tracker watches walletInfo and reruns the query while the LiveData is
        // observed, so any insert or delete on the table refreshes observers. The false argument
        // means the query does not run inside a transaction.
        return __db.getInvalidationTracker().createLiveData(new String[]{"walletInfo"}, false, new WalletContentsQuery(this, _statement, 2));
    }

    @Override
    public SharedSQLiteStatement getDeleteAllStatement() {
        return deleteAllStatement;
    }

    @Override
    public WalletContents getWalletByTicketIdentifier(String ticketIdentifier) {
        // With LIMIT 1, only the first matching row in SQLite's scan order is read, so a
        // ticketIdentifier held by several rows gives just one of them. A null argument matches no
        // row.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM walletInfo WHERE ticketIdentifier = ? LIMIT 1", 1);
        if (ticketIdentifier == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, ticketIdentifier);
        }
        // The check runs after binding and before the query executes on the calling thread;
        // getAllTickets has no such check.
        __db.assertNotSuspendingTransaction();
        // The query object releases the statement when it is collected, as for getAllTickets.
        return (WalletContents) new WalletContentsQuery(this, _statement, 2).call();
    }
}
