/*
 * Maintains the products table through three operations. getAll reads every row by way of
 * ProductQueryCallable, insert writes one product through a prepared INSERT OR REPLACE, and
 * deleteAll runs a shared DELETE. The insertion adapter and the delete statement are made once
 * with the DAO and reused on every call. Both writes throw inside a suspending transaction and run
 * in a transaction of their own, which commits only when the work finishes without throwing.
 */
package app.products.query

import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.sqlite.db.SupportSQLiteStatement
import com.google.gson.Gson
import com.prinovik.purchase.models.Products

/**
 * Room DAO of the `products` table, written out in the form Room generates for a DAO: the
 * callers reach the database through [database] (ProductQueryCallable, WalletObserver).
 */
class ProductDao(@JvmField val database: RoomDatabase) {

    /**
     * The adapter compiles the statement from createQuery and calls bind for each entity inserted;
     * the 32 placeholders follow the order of the column list.
     */
    private val insertionAdapter = object : EntityInsertionAdapter<Products>(database) {
        override fun createQuery(): String {
            // nullif(?, 0) turns a key_id of 0 into NULL for _id, and OR REPLACE overwrites a
            // conflicting row instead of failing.
            return "INSERT OR REPLACE INTO `products` (`_id`,`productId`,`keytype`,`barcodeTimer`,`designator`," +
                "`displayOrder`,`fare_code`,`isActivationOnly`,`isBonusRideEnabled`,`isCappedRideEnabled`," +
                "`offeringId`,`price`,`productDescription`,`ticketId`,`ticketSubTypeId`,`ticketTypeDescription`," +
                "`ticketTypeId`,`isAddedInFavorite`,`brt_timer`,`is_brt_enabled`,`isSubscribable`," +
                "`replenishThreshold`,`replenishValueMin`,`faresetId`,`passbackTime`,`expirationType`," +
                "`expirationTime`,`transferTicket`,`productImage`,`minCustomValue`,`maxCustomValue`," +
                "`customValueEanbled`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"
        }

        override fun bind(statement: SupportSQLiteStatement, entity: Products) {
            // Int fields are widened to Long for bindLong, and Booleans are stored as 1 or 0.
            statement.bindLong(1, entity.key_id.toLong())
            bindText(statement, 2, entity.productId)
            statement.bindLong(3, entity.keytype.toLong())
            statement.bindLong(4, entity.barcodeTimer.toLong())
            bindText(statement, 5, entity.designator)
            statement.bindLong(6, entity.displayOrder.toLong())
            bindText(statement, 7, entity.fareCode)
            statement.bindLong(8, if (entity.isActivationOnly) 1L else 0L)
            statement.bindLong(9, if (entity.isBonusRideEnabled) 1L else 0L)
            statement.bindLong(10, if (entity.isCappedRideEnabled) 1L else 0L)
            statement.bindLong(11, entity.offeringId.toLong())
            statement.bindDouble(12, entity.price.toDouble())
            bindText(statement, 13, entity.productDescription)
            statement.bindLong(14, entity.ticketId.toLong())
            bindText(statement, 15, entity.ticketSubTypeId)
            bindText(statement, 16, entity.ticketTypeDescription)
            bindText(statement, 17, entity.ticketTypeId)
            statement.bindLong(18, if (entity.isAddedInFavourite) 1L else 0L)
            statement.bindLong(19, entity.brtTimer.toLong())
            statement.bindLong(20, if (entity.isBRTEnabled) 1L else 0L)
            statement.bindLong(21, if (entity.isSubscribable) 1L else 0L)
            bindText(statement, 22, entity.replenishThreshold)
            bindText(statement, 23, entity.replenishValueMin)
            val faresetId = entity.faresetId
            // A nullable number binds NULL when absent, so a missing faresetId stays NULL rather
            // than becoming 0.
            if (faresetId == null) statement.bindNull(24) else statement.bindLong(24, faresetId.toLong())
            statement.bindLong(25, entity.passbackTime.toLong())
            val expirationType = entity.expirationType
            if (expirationType == null) statement.bindNull(26) else statement.bindLong(26, expirationType.toLong())
            val expirationTime = entity.expirationTime
            if (expirationTime == null) statement.bindNull(27) else statement.bindLong(27, expirationTime)
            val transferTicket = entity.transferTicket
            // transferTicket is stored as its Gson JSON text, or NULL when absent, and a new Gson
            // is built on every insert.
            bindText(statement, 28, if (transferTicket == null) null else Gson().toJson(transferTicket))
            bindText(statement, 29, entity.productImage)
            val minCustomValue = entity.minCustomValue
            if (minCustomValue == null) statement.bindNull(30) else statement.bindDouble(30, minCustomValue.toDouble())
            val maxCustomValue = entity.maxCustomValue
            if (maxCustomValue == null) statement.bindNull(31) else statement.bindDouble(31, maxCustomValue.toDouble())
            val customValueEnabled = entity.customValueEanbled
            // A nullable Boolean has three stored states: NULL, 1 or 0.
            if (customValueEnabled == null) statement.bindNull(32) else statement.bindLong(32, if (customValueEnabled) 1L else 0L)
        }

        // Binds NULL for a null string, because bindString does not take null.
        private fun bindText(statement: SupportSQLiteStatement, index: Int, value: String?) {
            if (value == null) statement.bindNull(index) else statement.bindString(index, value)
        }
    }

    /**
     * SharedSQLiteStatement compiles the DELETE once and hands out the same statement while no
     * other call holds it.
     */
    private val deleteAllStatement = object : SharedSQLiteStatement(database) {
        override fun createQuery(): String = "DELETE FROM products"
    }

    /** Every product row, in table order. */
    @Suppress("UNCHECKED_CAST")
    fun getAll(): List<Products> {
        // The query has no arguments, so nothing is bound before it runs.
        val statement = RoomSQLiteQuery.acquire("SELECT * FROM products", 0)
        // Kind 1 maps the rows and releases the statement after the one query.
        return ProductQueryCallable(this, statement, 1).call() as List<Products>
    }

    /** Inserts [product], replacing a row with the same id. */
    fun insert(product: Products) {
        // Throws when this thread is inside a suspending Room transaction.
        database.assertNotSuspendingTransaction()
        database.beginTransaction()
        try {
            insertionAdapter.insert(product)
            // Without this mark endTransaction rolls back, and an exception from the insert skips
            // it.
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
    }

    /** Empties the table. */
    fun deleteAll() {
        database.assertNotSuspendingTransaction()
        // Acquired before the transaction and released in finally, so the shared statement is
        // freed even when the delete throws.
        val statement = deleteAllStatement.acquire()
        database.beginTransaction()
        try {
            // The count of deleted rows that executeUpdateDelete returns is not used.
            statement.executeUpdateDelete()
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
            deleteAllStatement.release(statement)
        }
    }
}
