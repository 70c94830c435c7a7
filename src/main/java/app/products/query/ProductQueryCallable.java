/*
 * Loads product rows from the Room database and turns each row into a Products object, returning
 * them in cursor order as a list. A single Callable serves several modes through the kind field.
 * With kind 0, call maps the rows itself and leaves the prepared statement alive until finalize
 * releases it. Every other kind goes through queryProducts, which releases the statement as soon
 * as the cursor is closed. Both paths use the dao's database and the constructor's statement, and
 * both look up the same thirty-two result columns by name.
 */
package app.products.query;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import android.database.Cursor;

import com.prinovik.base.data.local.AppDatabase_Impl;
import com.prinovik.purchase.models.Products;
import com.prinovik.purchase.models.TransferTicket;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/** Runs the underlying SQL query and maps each row to a Products entry. */
public final class ProductQueryCallable implements Callable {
    /**
     * Selects the path in both call and finalize. A value of 0 keeps the statement until finalize,
     * and any other value goes through queryProducts, which releases it after the query.
     */
    public final int kind;
    /**
     * Only its database field is read, and it is cast to AppDatabase_Impl before querying, so a
     * database of any other type fails that cast with ClassCastException.
     */
    public final ProductDao dao;
    /**
     * Prepared query used by every run of this callable; its result must expose every column name
     * looked up in call and queryProducts, or the lookup throws.
     */
    public final RoomSQLiteQuery statement;

    /**
     * Stores the three arguments as given with no checks, so a null dao or statement only surfaces
     * later, when call first touches it.
     */
    public ProductQueryCallable(ProductDao productDao, RoomSQLiteQuery roomStatement, int kind) {
        this.kind = kind;
        this.dao = productDao;
        this.statement = roomStatement;
    }

    /**
     * Runs when the garbage collector finalizes this object, so for kind 0 the statement is given
     * back only if and when the object is collected. Other kinds skip the release here because
     * queryProducts already released the statement.
     */
    @Override
    public void finalize() throws Throwable {
        switch (this.kind) {
            case 0:
                // kind 0 does not release its statement after the query, so it is released here
                this.statement.release();
                return;
            default:
                // Object's own finalize does nothing, so for nonzero kinds finalization leaves the
                // statement untouched.
                super.finalize();
                return;
        }
    }


    /**
     * Returns an ArrayList of Products typed only as Object, since the class implements the raw
     * Callable; the list is empty, not null, when the query matches no rows. Kind 0 maps rows
     * inline and does not release the statement, while the other cases delegate.
     */
    @Override
    public Object call() {
        switch (this.kind) {
            case 0:
                // The false flag tells DBUtil not to copy the cursor and the null passes no
                // cancellation signal, so rows are read from the live cursor that the finally
                // block must close.
                Cursor cursor = DBUtil.query((AppDatabase_Impl) this.dao.database, this.statement, false, null);
                try {
                    // Each index is looked up once before the loop. getColumnIndexOrThrow throws
                    // IllegalArgumentException when a name is absent, so a query lacking any of
                    // these columns fails before a row is built, while the finally still closes
                    // the cursor. userId holds the index of _id.
                    int userId = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
                    int productId = CursorUtil.getColumnIndexOrThrow(cursor, "productId");
                    int keyType = CursorUtil.getColumnIndexOrThrow(cursor, "keytype");
                    int barcodeTimer = CursorUtil.getColumnIndexOrThrow(cursor, "barcodeTimer");
                    int designator = CursorUtil.getColumnIndexOrThrow(cursor, "designator");
                    int displayOrder = CursorUtil.getColumnIndexOrThrow(cursor, "displayOrder");
                    int fareCode = CursorUtil.getColumnIndexOrThrow(cursor, "fare_code");
                    int isActivationOnly = CursorUtil.getColumnIndexOrThrow(cursor, "isActivationOnly");
                    int isBonusRideEnabled = CursorUtil.getColumnIndexOrThrow(cursor, "isBonusRideEnabled");
                    int isCappedRideEnabled = CursorUtil.getColumnIndexOrThrow(cursor, "isCappedRideEnabled");
                    int offeringId = CursorUtil.getColumnIndexOrThrow(cursor, "offeringId");
                    int price = CursorUtil.getColumnIndexOrThrow(cursor, "price");
                    int productDescription = CursorUtil.getColumnIndexOrThrow(cursor, "productDescription");
                    int ticketId = CursorUtil.getColumnIndexOrThrow(cursor, "ticketId");
                    int ticketSubTypeId = CursorUtil.getColumnIndexOrThrow(cursor, "ticketSubTypeId");
                    int ticketTypeDesc = CursorUtil.getColumnIndexOrThrow(cursor, "ticketTypeDescription");
                    // Holds the index of the ticketTypeId column and feeds setTicketTypeId below.
                    int ticketTypeDescColumn = CursorUtil.getColumnIndexOrThrow(cursor, "ticketTypeId");
                    int isFav = CursorUtil.getColumnIndexOrThrow(cursor, "isAddedInFavorite");
                    int brtTimerIndex = CursorUtil.getColumnIndexOrThrow(cursor, "brt_timer");
                    int isBrtEnabledIndex = CursorUtil.getColumnIndexOrThrow(cursor, "is_brt_enabled");
                    int isSubscribableIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isSubscribable");
                    int replenishThresholdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "replenishThreshold");
                    int replenishValueMinIndex = CursorUtil.getColumnIndexOrThrow(cursor, "replenishValueMin");
                    int faresetIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "faresetId");
                    int passbackTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "passbackTime");
                    int expirationTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "expirationType");
                    int expirationTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "expirationTime");
                    int transferTicketIndex = CursorUtil.getColumnIndexOrThrow(cursor, "transferTicket");
                    int productImageIndex = CursorUtil.getColumnIndexOrThrow(cursor, "productImage");
                    int minCustomValueIndex = CursorUtil.getColumnIndexOrThrow(cursor, "minCustomValue");
                    int maxCustomValueIndex = CursorUtil.getColumnIndexOrThrow(cursor, "maxCustomValue");
                    // The lookup name must match the result column exactly, spelling included, so
                    // renaming it on only one side makes this call throw.
                    int customValueEanbledIndex = CursorUtil.getColumnIndexOrThrow(cursor, "customValueEanbled");
                    // Sized to the row count up front so adding every row never has to grow the
                    // backing array.
                    ArrayList productList = new ArrayList(cursor.getCount());
                    // The cursor starts before the first row, so each pass handles exactly one row
                    // in order; a result with no rows skips the loop and returns the empty list.
                    while (cursor.moveToNext()) {
                        Products product = new Products();
                        // Reset for every row so a NULL transferTicket never carries the previous
                        // row's text forward into fromJson.
                        String transferTicket = null;
                        // Columns mapped to primitive setters, such as _id, keytype and price, are
                        // read with no isNull check, so a NULL there reaches the setter as 0 or
                        // 0.0.
                        product.setKey_id(cursor.getInt(userId));
                        product.setProductId(cursor.isNull(productId) ? null : cursor.getString(productId));
                        product.setKeytype(cursor.getInt(keyType));
                        product.setBarcodeTimer(cursor.getInt(barcodeTimer));
                        product.setDesignator(cursor.isNull(designator) ? null : cursor.getString(designator));
                        product.setDisplayOrder(cursor.getInt(displayOrder));
                        product.setFareCode(cursor.isNull(fareCode) ? null : cursor.getString(fareCode));
                        boolean z = false;
                        // Flags are stored as integers and any nonzero value counts as true, so 1
                        // or 5 gives true and 0 gives false.
                        product.setActivationOnly(cursor.getInt(isActivationOnly) != 0);
                        product.setBonusRideEnabled(cursor.getInt(isBonusRideEnabled) != 0);
                        product.setCappedRideEnabled(cursor.getInt(isCappedRideEnabled) != 0);
                        product.setOfferingId(cursor.getInt(offeringId));
                        product.setPrice(cursor.getFloat(price));
                        product.setProductDescription(cursor.isNull(productDescription) ? null : cursor.getString(productDescription));
                        product.setTicketId(cursor.getInt(ticketId));
                        product.setTicketSubTypeId(cursor.isNull(ticketSubTypeId) ? null : cursor.getString(ticketSubTypeId));
                        product.setTicketTypeDescription(cursor.isNull(ticketTypeDesc) ? null : cursor.getString(ticketTypeDesc));
                        product.setTicketTypeId(cursor.isNull(ticketTypeDescColumn) ? null : cursor.getString(ticketTypeDescColumn));
                        product.setAddedInFavourite(cursor.getInt(isFav) != 0);
                        product.setBrtTimer(cursor.getInt(brtTimerIndex));
                        // z serves as scratch for the two flags; each assignment overwrites it
                        // right before its setter, so nothing carries between them.
                        z = cursor.getInt(isBrtEnabledIndex) != 0;
                        product.setBRTEnabled(z);
                        z = cursor.getInt(isSubscribableIndex) != 0;
                        product.setSubscribable(z);
                        product.setReplenishThreshold(cursor.isNull(replenishThresholdIndex) ? null : cursor.getString(replenishThresholdIndex));
                        product.setReplenishValueMin(cursor.isNull(replenishValueMinIndex) ? null : cursor.getString(replenishValueMinIndex));
                        // Boxed numeric columns need the isNull check because getInt alone would
                        // turn NULL into 0; this way a NULL faresetId stays null while a stored 0
                        // becomes Integer 0.
                        product.setFaresetId(cursor.isNull(faresetIdIndex) ? null : Integer.valueOf(cursor.getInt(faresetIdIndex)));
                        product.setPassbackTime(cursor.getInt(passbackTimeIndex));
                        product.setExpirationType(cursor.isNull(expirationTypeIndex) ? null : Integer.valueOf(cursor.getInt(expirationTypeIndex)));
                        // Read as a long so values past int range keep all their bits, for example
                        // 5000000000 survives intact here but would not fit getInt.
                        product.setExpirationTime(cursor.isNull(expirationTimeIndex) ? null : Long.valueOf(cursor.getLong(expirationTimeIndex)));
                        if (!cursor.isNull(transferTicketIndex)) {
                            transferTicket = cursor.getString(transferTicketIndex);
                        }
                        // fromJson gets the raw column text, or null for a NULL column, and
                        // whatever it returns is stored on the product as is.
                        product.setTransferTicket(TransferTicket.fromJson(transferTicket));
                        product.setProductImage(cursor.isNull(productImageIndex) ? null : cursor.getString(productImageIndex));
                        product.setMinCustomValue(cursor.isNull(minCustomValueIndex) ? null : Float.valueOf(cursor.getFloat(minCustomValueIndex)));
                        product.setMaxCustomValue(cursor.isNull(maxCustomValueIndex) ? null : Float.valueOf(cursor.getFloat(maxCustomValueIndex)));
                        // Three-state flag: NULL gives null, 0 gives FALSE, and any other integer
                        // such as 1 gives TRUE, so an unset value stays distinct from a disabled
                        // one.
                        Integer customValueInt = cursor.isNull(customValueEanbledIndex) ? null : Integer.valueOf(cursor.getInt(customValueEanbledIndex));
                        Boolean customValueEnabled = null;
                        if (customValueInt != null) {
                            customValueEnabled = Boolean.valueOf(customValueInt.intValue() != 0);
                        }
                        product.setCustomValueEanbled(customValueEnabled);
                        productList.add(product);
                    }
                    // Returning from inside try still runs the finally, so the cursor is closed
                    // before the list reaches the caller; the statement is not released on this
                    // path.
                    return productList;
                } finally {
                    cursor.close();
                }
            // Kind 1 and every other nonzero kind share the releasing path in queryProducts.
            case 1:
                return queryProducts();
            default:
                return queryProducts();
        }
    }

    /**
     * Performs the same column lookups and row mapping as kind 0 in call, field for field, and
     * differs only in that its finally block also releases the statement. Any change to the
     * mapping has to be made in both places, or the two kinds will return Products built
     * differently from the same query.
     */
    private Object queryProducts() {
        // Same query call as in kind 0: no cursor copy and no cancellation signal, with the cursor
        // closed in finally.
        Cursor cursor = DBUtil.query((AppDatabase_Impl) this.dao.database, this.statement, false, null);
        try {
            // A missing column throws here just as in call, and the finally then still closes the
            // cursor and releases the statement.
            int userId = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
            int productId = CursorUtil.getColumnIndexOrThrow(cursor, "productId");
            int keyType = CursorUtil.getColumnIndexOrThrow(cursor, "keytype");
            int barcodeTimer = CursorUtil.getColumnIndexOrThrow(cursor, "barcodeTimer");
            int designator = CursorUtil.getColumnIndexOrThrow(cursor, "designator");
            int displayOrder = CursorUtil.getColumnIndexOrThrow(cursor, "displayOrder");
            int fareCode = CursorUtil.getColumnIndexOrThrow(cursor, "fare_code");
            int isActivationOnly = CursorUtil.getColumnIndexOrThrow(cursor, "isActivationOnly");
            int isBonusRideEnabled = CursorUtil.getColumnIndexOrThrow(cursor, "isBonusRideEnabled");
            int isCappedRideEnabled = CursorUtil.getColumnIndexOrThrow(cursor, "isCappedRideEnabled");
            int offeringId = CursorUtil.getColumnIndexOrThrow(cursor, "offeringId");
            int price = CursorUtil.getColumnIndexOrThrow(cursor, "price");
            int productDescription = CursorUtil.getColumnIndexOrThrow(cursor, "productDescription");
            int ticketId = CursorUtil.getColumnIndexOrThrow(cursor, "ticketId");
            int ticketSubTypeId = CursorUtil.getColumnIndexOrThrow(cursor, "ticketSubTypeId");
            int ticketTypeDesc = CursorUtil.getColumnIndexOrThrow(cursor, "ticketTypeDescription");
            int ticketTypeDescColumn = CursorUtil.getColumnIndexOrThrow(cursor, "ticketTypeId");
            int isFav = CursorUtil.getColumnIndexOrThrow(cursor, "isAddedInFavorite");
            int brtTimerIndex = CursorUtil.getColumnIndexOrThrow(cursor, "brt_timer");
            int isBrtEnabledIndex = CursorUtil.getColumnIndexOrThrow(cursor, "is_brt_enabled");
            int isSubscribableIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isSubscribable");
            int replenishThresholdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "replenishThreshold");
            int replenishValueMinIndex = CursorUtil.getColumnIndexOrThrow(cursor, "replenishValueMin");
            int faresetIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "faresetId");
            int passbackTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "passbackTime");
            int expirationTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "expirationType");
            int expirationTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "expirationTime");
            int transferTicketIndex = CursorUtil.getColumnIndexOrThrow(cursor, "transferTicket");
            int productImageIndex = CursorUtil.getColumnIndexOrThrow(cursor, "productImage");
            int minCustomValueIndex = CursorUtil.getColumnIndexOrThrow(cursor, "minCustomValue");
            int maxCustomValueIndex = CursorUtil.getColumnIndexOrThrow(cursor, "maxCustomValue");
            int customValueEanbledIndex = CursorUtil.getColumnIndexOrThrow(cursor, "customValueEanbled");
            // Presized to the row count as in call; an empty result returns this list empty.
            ArrayList productList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                Products product = new Products();
                // Cleared per row, as in call, so a NULL transferTicket passes null to fromJson
                // rather than the last row's text.
                String transferTicket = null;
                product.setKey_id(cursor.getInt(userId));
                product.setProductId(cursor.isNull(productId) ? null : cursor.getString(productId));
                product.setKeytype(cursor.getInt(keyType));
                product.setBarcodeTimer(cursor.getInt(barcodeTimer));
                product.setDesignator(cursor.isNull(designator) ? null : cursor.getString(designator));
                product.setDisplayOrder(cursor.getInt(displayOrder));
                product.setFareCode(cursor.isNull(fareCode) ? null : cursor.getString(fareCode));
                boolean z = false;
                // Nonzero integers become true, matching the flag handling in call.
                product.setActivationOnly(cursor.getInt(isActivationOnly) != 0);
                product.setBonusRideEnabled(cursor.getInt(isBonusRideEnabled) != 0);
                product.setCappedRideEnabled(cursor.getInt(isCappedRideEnabled) != 0);
                product.setOfferingId(cursor.getInt(offeringId));
                product.setPrice(cursor.getFloat(price));
                product.setProductDescription(cursor.isNull(productDescription) ? null : cursor.getString(productDescription));
                product.setTicketId(cursor.getInt(ticketId));
                product.setTicketSubTypeId(cursor.isNull(ticketSubTypeId) ? null : cursor.getString(ticketSubTypeId));
                product.setTicketTypeDescription(cursor.isNull(ticketTypeDesc) ? null : cursor.getString(ticketTypeDesc));
                product.setTicketTypeId(cursor.isNull(ticketTypeDescColumn) ? null : cursor.getString(ticketTypeDescColumn));
                product.setAddedInFavourite(cursor.getInt(isFav) != 0);
                product.setBrtTimer(cursor.getInt(brtTimerIndex));
                z = cursor.getInt(isBrtEnabledIndex) != 0;
                product.setBRTEnabled(z);
                z = cursor.getInt(isSubscribableIndex) != 0;
                product.setSubscribable(z);
                product.setReplenishThreshold(cursor.isNull(replenishThresholdIndex) ? null : cursor.getString(replenishThresholdIndex));
                product.setReplenishValueMin(cursor.isNull(replenishValueMinIndex) ? null : cursor.getString(replenishValueMinIndex));
                product.setFaresetId(cursor.isNull(faresetIdIndex) ? null : Integer.valueOf(cursor.getInt(faresetIdIndex)));
                product.setPassbackTime(cursor.getInt(passbackTimeIndex));
                product.setExpirationType(cursor.isNull(expirationTypeIndex) ? null : Integer.valueOf(cursor.getInt(expirationTypeIndex)));
                // Kept as a boxed Long so NULL stays null and large values keep their full 64-bit
                // range.
                product.setExpirationTime(cursor.isNull(expirationTimeIndex) ? null : Long.valueOf(cursor.getLong(expirationTimeIndex)));
                if (!cursor.isNull(transferTicketIndex)) {
                    transferTicket = cursor.getString(transferTicketIndex);
                }
                product.setTransferTicket(TransferTicket.fromJson(transferTicket));
                product.setProductImage(cursor.isNull(productImageIndex) ? null : cursor.getString(productImageIndex));
                product.setMinCustomValue(cursor.isNull(minCustomValueIndex) ? null : Float.valueOf(cursor.getFloat(minCustomValueIndex)));
                product.setMaxCustomValue(cursor.isNull(maxCustomValueIndex) ? null : Float.valueOf(cursor.getFloat(maxCustomValueIndex)));
                // Same three-state mapping as in call: NULL becomes null, 0 becomes FALSE, and any
                // nonzero value becomes TRUE.
                Integer customValueInt = cursor.isNull(customValueEanbledIndex) ? null : Integer.valueOf(cursor.getInt(customValueEanbledIndex));
                Boolean customValueEnabled = null;
                if (customValueInt != null) {
                    customValueEnabled = Boolean.valueOf(customValueInt.intValue() != 0);
                }
                product.setCustomValueEanbled(customValueEnabled);
                productList.add(product);
            }
            // The list is fully built before the finally runs, so both cleanup steps happen only
            // after every row has been read into Products objects.
            return productList;
        } finally {
            // The cursor is closed before the statement is released, so the statement is not
            // handed back while its results are still open.
            cursor.close();
            // Releasing here returns the statement to Room's shared query pool, so an instance
            // with a nonzero kind supports a single call of this path.
            this.statement.release();
        }
    }
}
