/*
 * Applies one schema change to the app's Room SQLite database. The change is picked by the kind
 * value given at construction, not by the version pair passed to Migration. Room calls migrate
 * with the open database while upgrading from startVersion to endVersion, so each instance must be
 * registered with the version pair whose schema its step produces. Steps create tables or add
 * nullable columns, or rename columns and fall back to a full table rebuild when the rename
 * throws. Some steps depend on earlier ones: adding columns to TransferSyncRequestItem or Captier
 * needs the step that creates that table to have run first.
 */
package app.db.migration;

import app.work.WorkUtils;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * Room runs each registered migration on the upgrade path and then checks the resulting schema
 * against its entities. It fails the open if any column, type or nullability differs, so every
 * statement here has to match the entity definitions exactly.
 */
public final class DatabaseMigration extends androidx.room.migration.Migration {
   // Selects which schema step this instance applies.
   public final int kind;

   /**
    * startVersion and endVersion go straight to Migration, and kind alone decides the SQL. For
    * example, new DatabaseMigration(a, b, 3) adds the three custom-value columns to products
    * whatever a and b are.
    */
   public DatabaseMigration(int startVersion, int endVersion, int kind) {
      super(startVersion, endVersion);
      this.kind = kind;
   }

   @Override
   public final void migrate(SupportSQLiteDatabase database) {
      switch(this.kind) {
      case 0:
         // IF NOT EXISTS makes this a no-op when RouteTable already exists, and an existing table
         // with a different layout is then left as it is.
         database.execSQL("CREATE TABLE IF NOT EXISTS `RouteTable` (`autoKey` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `agency` TEXT, `bikesAllowed` INTEGER NOT NULL, `color` TEXT, `id` TEXT, `longName` TEXT, `routeBikesAllowed` INTEGER NOT NULL, `shortName` TEXT, `sortOrder` INTEGER NOT NULL, `sortOrderSet` INTEGER NOT NULL, `textColor` TEXT, `alertTopic` TEXT, `type` INTEGER NOT NULL, `isAddedInFavorite` INTEGER NOT NULL)");
         break;
      case 1:
         // Passes the four ALTER statements to WorkUtils.executeFour, and existing rows get the
         // empty-string default. ALTER TABLE throws if a table is missing, so for
         // TransferSyncRequestItem this depends on kind 6, which creates that table, having run
         // earlier on the path.
         WorkUtils.executeFour(database, "ALTER TABLE events ADD COLUMN latitude TEXT DEFAULT ''", "ALTER TABLE events ADD COLUMN longitude TEXT DEFAULT ''", "ALTER TABLE TransferSyncRequestItem ADD COLUMN latitude TEXT DEFAULT ''", "ALTER TABLE TransferSyncRequestItem ADD COLUMN longitude TEXT DEFAULT ''");
         break;
      case 2:
         // Existing product rows read null for productImage until they are written.
         database.execSQL("ALTER TABLE products ADD COLUMN productImage TEXT DEFAULT null");
         break;
      case 3:
         // SQLite adds one column per ALTER TABLE statement, hence three separate calls. Existing
         // rows get 0 for the flag column, while the two limits stay null.
         database.execSQL("ALTER TABLE products ADD COLUMN minCustomValue REAL DEFAULT null");
         database.execSQL("ALTER TABLE products ADD COLUMN maxCustomValue REAL DEFAULT null");
         database.execSQL("ALTER TABLE products ADD COLUMN isCustomValueEanbled INTEGER DEFAULT 0");
         break;
      case 4:
         // Column renames fall back to rebuilding the table where RENAME COLUMN is unsupported.
         try {
            database.execSQL("ALTER TABLE products RENAME COLUMN isCustomValueEanbled to customValueEanbled;");
         } catch (Exception e) {
            // The rebuild creates products_new with the renamed column and copies every row,
            // selecting isCustomValueEanbled AS customValueEanbled. It then drops the old table
            // and renames the new one into place, and the copy has to come before the drop or the
            // rows are lost. The SELECT matches columns by position, so its list must keep the
            // same order as the CREATE TABLE list.
            WorkUtils.executeFour(database, "\n                                    CREATE TABLE products_new (\n                                    _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,\n                                    productId TEXT,\n                                    keytype INTEGER NOT NULL,\n                                    barcodeTimer INTEGER NOT NULL,\n                                    designator TEXT,\n                                    displayOrder INTEGER NOT NULL,\n                                    fare_code TEXT,\n                                    isActivationOnly INTEGER NOT NULL,\n                                    isBonusRideEnabled INTEGER NOT NULL,\n                                    isCappedRideEnabled INTEGER NOT NULL,\n                                    offeringId INTEGER NOT NULL,\n                                    price REAL NOT NULL,\n                                    productDescription TEXT,\n                                    ticketId INTEGER NOT NULL,\n                                    ticketSubTypeId TEXT,\n                                    ticketTypeDescription TEXT,\n                                    ticketTypeId TEXT,\n                                    isAddedInFavorite INTEGER NOT NULL,\n                                    brt_timer INTEGER NOT NULL,\n                                    is_brt_enabled INTEGER NOT NULL,\n                                    isSubscribable INTEGER NOT NULL,\n                                    replenishThreshold TEXT,\n                                    replenishValueMin TEXT,\n                                    faresetId INTEGER,\n                                    passbackTime INTEGER NOT NULL,\n                                    expirationType INTEGER,\n                                    expirationTime INTEGER,\n                                    transferTicket TEXT,\n                                    productImage TEXT,\n                                    minCustomValue REAL,\n                                    maxCustomValue REAL,\n                                    customValueEanbled INTEGER\n            )\n        ", "\n            INSERT INTO products_new\n            SELECT \n                _id, productId, keytype, barcodeTimer, designator, \n                displayOrder, fare_code, isActivationOnly, isBonusRideEnabled, isCappedRideEnabled, \n                offeringId, price, productDescription, ticketId, ticketSubTypeId, ticketTypeDescription, \n                ticketTypeId, isAddedInFavorite, brt_timer, is_brt_enabled, isSubscribable, \n                replenishThreshold, replenishValueMin, faresetId, passbackTime, expirationType, \n                expirationTime, transferTicket, productImage, minCustomValue, maxCustomValue, \n                isCustomValueEanbled AS customValueEanbled\n            FROM products\n        ", "DROP TABLE products", "ALTER TABLE products_new RENAME TO products");
         }

         // The walletInfo rename gets its own try, so its outcome does not depend on whether the
         // products rename succeeded.
         try {
            database.execSQL("ALTER TABLE walletInfo RENAME COLUMN isHistory to history;");
         } catch (Exception e) {
            // Same rebuild pattern as products: isHistory is copied AS history, and the positional
            // SELECT must keep the column order of walletInfo_new.
            WorkUtils.executeFour(database, "\n            CREATE TABLE walletInfo_new (\n                _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,\n                identifier TEXT,\n                ticketIdentifier TEXT,\n                type TEXT,\n                description TEXT,\n                balance TEXT,\n                instanceCount INTEGER NOT NULL,\n                slot INTEGER NOT NULL,\n                status TEXT,\n                attributes TEXT,\n                agencyId INTEGER NOT NULL,\n                designator INTEGER NOT NULL,\n                group_id INTEGER NOT NULL,\n                purchasedDate INTEGER NOT NULL,\n                fare REAL,\n                valueOriginal REAL NOT NULL,\n                valueRemaining REAL NOT NULL,\n                ticketFarecode TEXT,\n                barcodeTimer INTEGER,\n                productDescription TEXT,\n                ticketTypeId INTEGER,\n                ticketSubTypeId INTEGER,\n                isBRTEnabled INTEGER NOT NULL,\n                expirationType INTEGER NOT NULL,\n                expirationTime INTEGER NOT NULL,\n                price REAL NOT NULL,\n                brt_timer INTEGER NOT NULL,\n                startDate TEXT,\n                activation_date TEXT,\n                expiration_date TEXT,\n                activationType TEXT,\n                ticketEffectiveDate INTEGER NOT NULL,\n                ticketExpiryDate INTEGER NOT NULL,\n                activationCount INTEGER,\n                last_activation_time INTEGER NOT NULL,\n                history INTEGER,\n                timeout INTEGER NOT NULL,\n                member TEXT,\n                ticketGroup TEXT,\n                track TEXT,\n                visible_status TEXT,\n                stationId TEXT,\n                stationName TEXT,\n                stationAddress TEXT,\n                direction TEXT,\n                route TEXT,\n                last_activation_type TEXT,\n                activityType TEXT,\n                brt_data TEXT,\n                isSubscribable INTEGER NOT NULL,\n                replenishThreshold TEXT,\n                replenishValueMin TEXT,\n                transferTicket TEXT\n            )\n        ", "\n            INSERT INTO walletInfo_new\n            SELECT \n                _id, identifier, ticketIdentifier, type, description, balance, instanceCount, slot, status, \n                attributes, agencyId, designator, group_id, purchasedDate, fare, valueOriginal, valueRemaining, \n                ticketFarecode, barcodeTimer, productDescription, ticketTypeId, ticketSubTypeId, isBRTEnabled, \n                expirationType, expirationTime, price, brt_timer, startDate, activation_date, expiration_date, \n                activationType, ticketEffectiveDate, ticketExpiryDate, activationCount, last_activation_time, \n                isHistory AS history, timeout, member, ticketGroup, track, visible_status, stationId, \n                stationName, stationAddress, direction, route, last_activation_type, activityType, brt_data, \n                isSubscribable, replenishThreshold, replenishValueMin, transferTicket\n            FROM walletInfo\n        ", "DROP TABLE walletInfo", "ALTER TABLE walletInfo_new RENAME TO walletInfo");
            // Dropping walletInfo also drops its indexes, so the unique index on identifier is
            // recreated on the rebuilt table. DROP INDEX IF EXISTS keeps this line from failing
            // when no such index exists. Creating the unique index throws if copied rows share an
            // identifier.
            database.execSQL("DROP INDEX IF EXISTS index_walletInfo_identifier;");
            database.execSQL("CREATE UNIQUE INDEX index_walletInfo_identifier ON walletInfo(identifier);");
         }

         // Returning here has the same effect as break, since nothing follows the switch.
         return;
      case 5:
         // isAddedInFavorite carries DEFAULT 0, so inserts that omit it still satisfy NOT NULL.
         database.execSQL("CREATE TABLE IF NOT EXISTS `StopTable` (`autoKey` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `code` TEXT, `id` TEXT, `lat` REAL NOT NULL, `locationType` INTEGER NOT NULL, `lon` REAL NOT NULL, `name` TEXT, `vehicleType` INTEGER NOT NULL, `vehicleTypeSet` INTEGER NOT NULL, `wheelchairBoarding` INTEGER NOT NULL, `isAddedInFavorite` INTEGER  NOT NULL DEFAULT 0)");
         break;
      case 6:
         // Unlike the IF NOT EXISTS create below, these two ALTERs throw if transferTicket already
         // exists. The kind 4 rebuilds copy transferTicket from both tables, so that step needs
         // this one applied first.
         database.execSQL("ALTER TABLE products ADD COLUMN transferTicket TEXT DEFAULT null");
         database.execSQL("ALTER TABLE walletInfo ADD COLUMN transferTicket TEXT DEFAULT null");
         database.execSQL("CREATE TABLE IF NOT EXISTS `TransferSyncRequestItem` (`keyId` INTEGER PRIMARY KEY AUTOINCREMENT, `expirationDate` TEXT, `price` REAL, `purchasedDate` INTEGER, `startDate` TEXT, `ticketIdentifier` TEXT)");
         break;
      case 7:
         // subscriptionTable is keyed on subscriptionId, and every column except walletContentsId
         // is NOT NULL, so inserts must supply all of them.
         database.execSQL("CREATE TABLE IF NOT EXISTS subscriptionTable (`card` TEXT NOT NULL, `dateReplenishExpires` TEXT NOT NULL, `isAccountBased` INTEGER NOT NULL, `paymenttype` TEXT NOT NULL, `paymenttypeId` INTEGER NOT NULL, `replenishPrice` REAL NOT NULL, `replenishThreshold` REAL NOT NULL, `replenishValue` REAL NOT NULL, `status` TEXT NOT NULL, `statusId` INTEGER NOT NULL, `subscriptionId` INTEGER NOT NULL, `ticketId` INTEGER NOT NULL, `walletContentsId` INTEGER, `walletId` INTEGER NOT NULL, PRIMARY KEY(`subscriptionId`))");
         break;
      case 8:
         // Threshold's composite key of captierId and faresetId allows one amountNeeded per pair.
         // No foreign key ties it to Captier or Fareset.
         database.execSQL("CREATE TABLE IF NOT EXISTS Captier (`accuralEnd` INTEGER, `accuralStart` INTEGER, `accuredAmount` REAL, `captierId` INTEGER NOT NULL, `description` TEXT, `name` TEXT, `order` INTEGER, PRIMARY KEY(`captierId`))");
         database.execSQL("CREATE TABLE IF NOT EXISTS Fareset (`faresetId` INTEGER NOT NULL, `name` TEXT, `order` INTEGER, PRIMARY KEY(`faresetId`))");
         database.execSQL("CREATE TABLE IF NOT EXISTS Threshold (`amountNeeded` REAL, `captierId` INTEGER NOT NULL, `faresetId` INTEGER NOT NULL, PRIMARY KEY(`captierId`, `faresetId`))");
         break;
      default:
         database.getVersion();
         // Every kind outside 0 to 8 lands here. This ALTER throws unless kind 8 has already
         // created Captier.
         database.execSQL("ALTER TABLE Captier ADD COLUMN amountNeeded REAL");
      }

   }
}
