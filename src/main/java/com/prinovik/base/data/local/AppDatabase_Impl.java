package com.prinovik.base.data.local;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.loyalty.data.LoyaltyDao;
import app.ticketing.data.ActivityDao;
import app.ticketing.data.ActivityDao_Impl;
import app.loyalty.data.LoyaltyDao_Impl;
import app.stops.data.StopDao;
import app.stops.data.StopDao_Impl;
import app.subscription.data.SubscriptionDao;
import app.subscription.data.SubscriptionDao_Impl;
import app.transfer.data.TransferSyncDao;
import app.transfer.data.TransferSyncDao_Impl;
import app.wallet3.WalletInfoDao;
import app.wallet3.WalletInfoDao_Impl;
import rentera.dao.CaptierDao;
import rentera.dao.CaptierDaoImpl;
import rentera.dao.FaresetDao;
import rentera.dao.FaresetDaoImpl;
import rentera.dao.ThresholdDao;
import rentera.dao.ThresholdDaoImpl;

/**
 * The generated implementation of AppDatabase, in the form Room's processor writes it: the schema
 * of the current version (the tables that DatabaseMigration builds up), the invalidation tracker
 * over those tables, and one lazily made DAO of each kind.
 * @noinspection deprecation
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
    /** The tables of the schema, in creation order. */
    static final String[] TABLES = {"RouteTable", "StopTable", "products", "walletInfo", "TransferSyncRequestItem",
            "subscriptionTable", "Captier", "Fareset", "Threshold", "events", "loyalty", "recent_trips", "stored_address"};

    /** CREATE statements of the current schema. */
    static final String[] CREATE_STATEMENTS = {
            "CREATE TABLE IF NOT EXISTS `RouteTable` (`autoKey` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `agency` TEXT, `bikesAllowed` INTEGER NOT NULL, `color` TEXT, `id` TEXT, `longName` TEXT, `routeBikesAllowed` INTEGER NOT NULL, `shortName` TEXT, `sortOrder` INTEGER NOT NULL, `sortOrderSet` INTEGER NOT NULL, `textColor` TEXT, `alertTopic` TEXT, `type` INTEGER NOT NULL, `isAddedInFavorite` INTEGER NOT NULL)",
            "CREATE TABLE IF NOT EXISTS `StopTable` (`autoKey` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `code` TEXT, `id` TEXT, `lat` REAL NOT NULL, `locationType` INTEGER NOT NULL, `lon` REAL NOT NULL, `name` TEXT, `vehicleType` INTEGER NOT NULL, `vehicleTypeSet` INTEGER NOT NULL, `wheelchairBoarding` INTEGER NOT NULL, `isAddedInFavorite` INTEGER NOT NULL DEFAULT 0)",
            "CREATE TABLE IF NOT EXISTS `products` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `productId` TEXT, `keytype` INTEGER NOT NULL, `barcodeTimer` INTEGER NOT NULL, `designator` TEXT, `displayOrder` INTEGER NOT NULL, `fare_code` TEXT, `isActivationOnly` INTEGER NOT NULL, `isBonusRideEnabled` INTEGER NOT NULL, `isCappedRideEnabled` INTEGER NOT NULL, `offeringId` INTEGER NOT NULL, `price` REAL NOT NULL, `productDescription` TEXT, `ticketId` INTEGER NOT NULL, `ticketSubTypeId` TEXT, `ticketTypeDescription` TEXT, `ticketTypeId` TEXT, `isAddedInFavorite` INTEGER NOT NULL, `brt_timer` INTEGER NOT NULL, `is_brt_enabled` INTEGER NOT NULL, `isSubscribable` INTEGER NOT NULL, `replenishThreshold` TEXT, `replenishValueMin` TEXT, `faresetId` INTEGER, `passbackTime` INTEGER NOT NULL, `expirationType` INTEGER, `expirationTime` INTEGER, `transferTicket` TEXT, `productImage` TEXT, `minCustomValue` REAL, `maxCustomValue` REAL, `customValueEanbled` INTEGER)",
            "CREATE TABLE IF NOT EXISTS `walletInfo` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `identifier` TEXT, `ticketIdentifier` TEXT, `type` TEXT, `description` TEXT, `balance` TEXT, `instanceCount` INTEGER NOT NULL, `slot` INTEGER NOT NULL, `status` TEXT, `attributes` TEXT, `agencyId` INTEGER NOT NULL, `designator` INTEGER NOT NULL, `group_id` INTEGER NOT NULL, `purchasedDate` INTEGER NOT NULL, `fare` REAL, `valueOriginal` REAL NOT NULL, `valueRemaining` REAL NOT NULL, `ticketFarecode` TEXT, `barcodeTimer` INTEGER, `productDescription` TEXT, `ticketTypeId` INTEGER, `ticketSubTypeId` INTEGER, `isBRTEnabled` INTEGER NOT NULL, `expirationType` INTEGER NOT NULL, `expirationTime` INTEGER NOT NULL, `price` REAL NOT NULL, `brt_timer` INTEGER NOT NULL, `startDate` TEXT, `activation_date` TEXT, `expiration_date` TEXT, `activationType` TEXT, `ticketEffectiveDate` INTEGER NOT NULL, `ticketExpiryDate` INTEGER NOT NULL, `activationCount` INTEGER, `last_activation_time` INTEGER NOT NULL, `history` INTEGER, `timeout` INTEGER NOT NULL, `member` TEXT, `ticketGroup` TEXT, `track` TEXT, `visible_status` TEXT, `stationId` TEXT, `stationName` TEXT, `stationAddress` TEXT, `direction` TEXT, `route` TEXT, `last_activation_type` TEXT, `activityType` TEXT, `brt_data` TEXT, `isSubscribable` INTEGER NOT NULL, `replenishThreshold` TEXT, `replenishValueMin` TEXT, `transferTicket` TEXT)",
            "CREATE UNIQUE INDEX IF NOT EXISTS `index_walletInfo_identifier` ON `walletInfo` (`identifier`)",
            "CREATE TABLE IF NOT EXISTS `TransferSyncRequestItem` (`keyId` INTEGER PRIMARY KEY AUTOINCREMENT, `expirationDate` TEXT, `price` REAL, `purchasedDate` INTEGER, `startDate` TEXT, `ticketIdentifier` TEXT, `latitude` TEXT DEFAULT '', `longitude` TEXT DEFAULT '')",
            "CREATE TABLE IF NOT EXISTS `subscriptionTable` (`card` TEXT NOT NULL, `dateReplenishExpires` TEXT NOT NULL, `isAccountBased` INTEGER NOT NULL, `paymenttype` TEXT NOT NULL, `paymenttypeId` INTEGER NOT NULL, `replenishPrice` REAL NOT NULL, `replenishThreshold` REAL NOT NULL, `replenishValue` REAL NOT NULL, `status` TEXT NOT NULL, `statusId` INTEGER NOT NULL, `subscriptionId` INTEGER NOT NULL, `ticketId` INTEGER NOT NULL, `walletContentsId` INTEGER, `walletId` INTEGER NOT NULL, PRIMARY KEY(`subscriptionId`))",
            "CREATE TABLE IF NOT EXISTS `Captier` (`accuralEnd` INTEGER, `accuralStart` INTEGER, `accuredAmount` REAL, `captierId` INTEGER NOT NULL, `description` TEXT, `name` TEXT, `order` INTEGER, `amountNeeded` REAL, PRIMARY KEY(`captierId`))",
            "CREATE TABLE IF NOT EXISTS `Fareset` (`faresetId` INTEGER NOT NULL, `name` TEXT, `order` INTEGER, PRIMARY KEY(`faresetId`))",
            "CREATE TABLE IF NOT EXISTS `Threshold` (`amountNeeded` REAL, `captierId` INTEGER NOT NULL, `faresetId` INTEGER NOT NULL, PRIMARY KEY(`captierId`, `faresetId`))",
            "CREATE TABLE IF NOT EXISTS `events` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `identifier` TEXT, `timestamp` INTEGER NOT NULL, `type` TEXT, `fare` REAL NOT NULL, `direction` TEXT, `route` TEXT, `stationAddress` TEXT, `stationName` TEXT, `stationId` TEXT, `activityType` TEXT, `activationType` TEXT, `latitude` TEXT DEFAULT '', `longitude` TEXT DEFAULT '')",
            "CREATE TABLE IF NOT EXISTS `loyalty` (`key_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` INTEGER NOT NULL, `product_id` TEXT, `ticketiId` TEXT, `activated_time` INTEGER NOT NULL, `bonus` INTEGER NOT NULL, `capped` INTEGER NOT NULL)",
            "CREATE TABLE IF NOT EXISTS `recent_trips` (`uniqValue` TEXT NOT NULL, `fare` TEXT, `walkDistance` REAL NOT NULL, `transitTime` INTEGER NOT NULL, `walkTime` INTEGER NOT NULL, `waitingTime` INTEGER NOT NULL, `walkLimitExceeded` INTEGER NOT NULL, `elevationGained` INTEGER NOT NULL, `tooSloped` INTEGER NOT NULL, `duration` INTEGER NOT NULL, `transfers` INTEGER NOT NULL, `legslist` TEXT, `elevationLost` INTEGER NOT NULL, `startTime` INTEGER NOT NULL, `endTime` INTEGER NOT NULL, `startAddress` TEXT, `endingAddres` TEXT, PRIMARY KEY(`uniqValue`))",
            "CREATE TABLE IF NOT EXISTS `stored_address` (`stopId` TEXT NOT NULL, `name` TEXT NOT NULL, `stopCode` TEXT NOT NULL, `lat` REAL NOT NULL, `lon` REAL NOT NULL, `arrival` INTEGER NOT NULL, `departure` INTEGER NOT NULL, `stopIndex` INTEGER NOT NULL, `stopSequence` INTEGER NOT NULL, `vertexType` INTEGER NOT NULL, PRIMARY KEY(`stopId`))"
    };

    private volatile CaptierDao _captierDao;

    private volatile FaresetDao _faresetDao;

    private volatile ThresholdDao _thresholdDao;

    private volatile SubscriptionDao _subscriptionDao;

    private volatile WalletInfoDao _walletInfoDao;

    private volatile StopDao _stopDao;

    private volatile LoyaltyDao _loyaltyDao;

    private volatile TransferSyncDao _transferSyncDao;

    private volatile ActivityDao _activityDao;

    @Override
    @NonNull
    protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(VERSION) {
            @Override
            public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
                for (String _sql : CREATE_STATEMENTS) {
                    db.execSQL(_sql);
                }
            }

            @Override
            public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
                for (String _table : TABLES) {
                    db.execSQL("DROP TABLE IF EXISTS `" + _table + "`");
                }
                final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
                if (_callbacks != null) {
                    for (RoomDatabase.Callback _callback : _callbacks) {
                        _callback.onDestructiveMigration(db);
                    }
                }
            }

            @Override
            public void onCreate(@NonNull final SupportSQLiteDatabase db) {
                final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
                if (_callbacks != null) {
                    for (RoomDatabase.Callback _callback : _callbacks) {
                        _callback.onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(@NonNull final SupportSQLiteDatabase db) {
                mDatabase = db;
                internalInitInvalidationTracker(db);
                final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
                if (_callbacks != null) {
                    for (RoomDatabase.Callback _callback : _callbacks) {
                        _callback.onOpen(db);
                    }
                }
            }

            @Override
            public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
            }

            /**
             * After a migration every table must be there with the columns of the current schema;
             * the first one missing or short of a column fails the migration.
             */
            @Override
            @NonNull
            public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
                for (String _table : TABLES) {
                    final TableInfo _existing = TableInfo.read(db, _table);
                    if (_existing.columns.isEmpty()) {
                        return new RoomOpenHelper.ValidationResult(false, _table + ": table missing after migration");
                    }
                    for (String _column : expectedColumns(_table)) {
                        if (!_existing.columns.containsKey(_column)) {
                            return new RoomOpenHelper.ValidationResult(false, _table + "(" + _column + ") missing.\n Found:\n" + _existing);
                        }
                    }
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "2f0c5e1ab7d34c6e9a8b1c0d4e5f6a71", "9b8a7c6d5e4f3a2b1c0d9e8f7a6b5c4d");
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
        return config.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    /** The column names of a table in the current schema, read from its CREATE statement. */
    static List<String> expectedColumns(String table) {
        final String _prefix = "CREATE TABLE IF NOT EXISTS `" + table + "` (";
        for (String _sql : CREATE_STATEMENTS) {
            if (_sql.startsWith(_prefix)) {
                final List<String> _columns = new ArrayList<>();
                for (String _part : _sql.substring(_prefix.length()).split(", ")) {
                    if (_part.startsWith("`")) {
                        _columns.add(_part.substring(1, _part.indexOf('`', 1)));
                    }
                }
                return _columns;
            }
        }
        return Collections.emptyList();
    }

    @Override
    @NonNull
    protected InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, TABLES);
    }

    @Override
    public void clearAllTables() {
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            for (String _table : TABLES) {
                _db.execSQL("DELETE FROM `" + _table + "`");
            }
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    @NonNull
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(CaptierDao.class, Collections.<Class<?>>emptyList());
        _typeConvertersMap.put(FaresetDao.class, Collections.<Class<?>>emptyList());
        _typeConvertersMap.put(ThresholdDao.class, Collections.<Class<?>>emptyList());
        _typeConvertersMap.put(SubscriptionDao.class, Collections.<Class<?>>emptyList());
        _typeConvertersMap.put(WalletInfoDao.class, Collections.<Class<?>>emptyList());
        _typeConvertersMap.put(StopDao.class, Collections.<Class<?>>emptyList());
        _typeConvertersMap.put(LoyaltyDao.class, Collections.<Class<?>>emptyList());
        _typeConvertersMap.put(TransferSyncDao.class, Collections.<Class<?>>emptyList());
        _typeConvertersMap.put(ActivityDao.class, Collections.<Class<?>>emptyList());
        return _typeConvertersMap;
    }

    @Override
    @NonNull
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        return new HashSet<Class<? extends AutoMigrationSpec>>();
    }

    @Override
    @NonNull
    public List<Migration> getAutoMigrations(@NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        return new ArrayList<Migration>();
    }

    @Override
    public CaptierDao captierDao() {
        if (_captierDao != null) {
            return _captierDao;
        } else {
            synchronized (this) {
                if (_captierDao == null) {
                    _captierDao = new CaptierDaoImpl(this);
                }
                return _captierDao;
            }
        }
    }

    @Override
    public FaresetDao faresetDao() {
        if (_faresetDao != null) {
            return _faresetDao;
        } else {
            synchronized (this) {
                if (_faresetDao == null) {
                    _faresetDao = new FaresetDaoImpl(this);
                }
                return _faresetDao;
            }
        }
    }

    @Override
    public ThresholdDao thresholdDao() {
        if (_thresholdDao != null) {
            return _thresholdDao;
        } else {
            synchronized (this) {
                if (_thresholdDao == null) {
                    _thresholdDao = new ThresholdDaoImpl(this);
                }
                return _thresholdDao;
            }
        }
    }

    @Override
    public SubscriptionDao subscriptionDao() {
        if (_subscriptionDao != null) {
            return _subscriptionDao;
        } else {
            synchronized (this) {
                if (_subscriptionDao == null) {
                    _subscriptionDao = new SubscriptionDao_Impl(this);
                }
                return _subscriptionDao;
            }
        }
    }

    @Override
    public WalletInfoDao walletInfoDao() {
        if (_walletInfoDao != null) {
            return _walletInfoDao;
        } else {
            synchronized (this) {
                if (_walletInfoDao == null) {
                    _walletInfoDao = new WalletInfoDao_Impl(this);
                }
                return _walletInfoDao;
            }
        }
    }

    @Override
    public StopDao stopDao() {
        if (_stopDao != null) {
            return _stopDao;
        } else {
            synchronized (this) {
                if (_stopDao == null) {
                    _stopDao = new StopDao_Impl(this);
                }
                return _stopDao;
            }
        }
    }

    @Override
    public LoyaltyDao loyaltyDao() {
        if (_loyaltyDao != null) {
            return _loyaltyDao;
        } else {
            synchronized (this) {
                if (_loyaltyDao == null) {
                    _loyaltyDao = new LoyaltyDao_Impl(this);
                }
                return _loyaltyDao;
            }
        }
    }

    @Override
    public TransferSyncDao transferSyncDao() {
        if (_transferSyncDao != null) {
            return _transferSyncDao;
        } else {
            synchronized (this) {
                if (_transferSyncDao == null) {
                    _transferSyncDao = new TransferSyncDao_Impl(this);
                }
                return _transferSyncDao;
            }
        }
    }

    @Override
    public ActivityDao activityDao() {
        if (_activityDao != null) {
            return _activityDao;
        } else {
            synchronized (this) {
                if (_activityDao == null) {
                    _activityDao = new ActivityDao_Impl(this);
                }
                return _activityDao;
            }
        }
    }
}
