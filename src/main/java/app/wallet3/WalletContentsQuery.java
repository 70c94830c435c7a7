/*
 * Runs a prepared Room query on the DAO's database and maps rows of wallet contents into
 * WalletContents objects, with the result shape chosen by the index passed at construction. Index
 * 0 or 1 makes call() map every row into a List. Any other index maps only the first row and
 * returns that object, or null when no row matches. Each branch resolves column names to positions
 * once, then reads values, turning SQL NULLs into Java nulls for reference fields and integers
 * into booleans. The cursor is closed on every call, but the statement is released only from
 * finalize().
 */
package app.wallet3;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import converter.AttributesConverter;

import app.ticketing.AttributeBundle;

import android.database.Cursor;

import com.prinovik.base.data.local.AppDatabase_Impl;
import com.prinovik.purchase.models.TransferTicket;
import com.prinovik.ticketing.models.WalletContents;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements the raw Callable, so call() is typed Object and the caller must cast: a List of
 * WalletContents for index 0 or 1, otherwise a single WalletContents or null.
 */
public final class WalletContentsQuery implements Callable {

	/**
	 * DAO whose __db field is the database the query runs on; it is cast to the concrete database
	 * type on each call, so the field must hold that type.
	 */
	public final WalletInfoDao_Impl dao;
	/**
	 * Compiled query with its bound arguments. call() reads from it without releasing it, so the
	 * same instance can run the query more than once until finalize() releases it.
	 */
	public final RoomSQLiteQuery statement;
	/**
	 * Selects the result shape in call(): 0 and 1 build a list of all rows, and every other value
	 * maps a single object from the first row. finalize() switches on it too but has only a
	 * default arm.
	 */
	public final int index;

	/**
	 * Stores the three collaborators without checks; a null dao or statement only shows up when
	 * call() or finalize() dereferences it.
	 */
	public WalletContentsQuery(WalletInfoDao_Impl dao, RoomSQLiteQuery statement, int index) {
		this.index = index;
		this.dao = dao;
		this.statement =statement;
	}

	/**
	 * Releases the statement when the garbage collector finalizes this object. Because the switch
	 * has only a default arm, the release happens whatever the index is, and since nothing
	 * releases the statement earlier, its lifetime follows this object's.
	 */
	@Override
	public final void finalize() {
		switch (this.index) {
			default: {
				this.statement.release();
				break;
			}
		}
	}

	/**
	 * Opens a cursor for the statement, maps it according to index, and closes the cursor in a
	 * finally block whichever branch runs, including when a getter or converter throws. No state
	 * is kept between calls, so each result depends only on the database contents and the
	 * statement's bound arguments at the time it runs.
	 */
	@Override
	public final Object call() {
		switch (this.index) {
			// List branch: every row becomes one WalletContents, in the order the cursor returns
			// them. An empty result set gives an empty list, never null.
			case 0: {
				// DBUtil.query runs the statement on the DAO's database; false asks for the cursor
				// not to be copied, and null supplies no cancellation signal, so this query cannot
				// be cancelled from here.
				final Cursor cursor = DBUtil.query((AppDatabase_Impl)dao.__db, this.statement, false, null);
				// All cursor reads sit inside this try, so the finally below closes the cursor
				// even if mapping a row fails part way through the loop.
				try {
					// Column positions are looked up by name once, before the loop, so each row is
					// then read with cheap positional getters. CursorUtil.getColumnIndex returns
					// -1 instead of throwing when a name is absent from the result set.
					final int idIndex = CursorUtil.getColumnIndex(cursor, "_id");
					final int identifierIndex = CursorUtil.getColumnIndex(cursor, "identifier");
					final int ticketIdentifierIndex = CursorUtil.getColumnIndex(cursor, "ticketIdentifier");
					final int typeIndex = CursorUtil.getColumnIndex(cursor, "type");
					// Each lookup is independent, so the order of these lines does not matter;
					// what ties a column to its reader below is the variable name, not the
					// position in this list.
					final int descriptionIndex = CursorUtil.getColumnIndex(cursor, "description");
					final int balanceIndex = CursorUtil.getColumnIndex(cursor, "balance");
					final int instanceCountIndex = CursorUtil.getColumnIndex(cursor, "instanceCount");
					final int slotIndex = CursorUtil.getColumnIndex(cursor, "slot");
					final int statusIndex = CursorUtil.getColumnIndex(cursor, "status");
					final int attributesIndex = CursorUtil.getColumnIndex(cursor, "attributes");
					final int agencyIdIndex = CursorUtil.getColumnIndex(cursor, "agencyId");
					final int designatorIndex = CursorUtil.getColumnIndex(cursor, "designator");
					// The string is the selected column name, here in snake_case, while the
					// variable is camelCase; renaming the column means editing the string, not the
					// variable.
					final int groupIdIndex = CursorUtil.getColumnIndex(cursor, "group_id");
					final int purchasedDateIndex = CursorUtil.getColumnIndex(cursor, "purchasedDate");
					final int fareIndex = CursorUtil.getColumnIndex(cursor, "fare");
					final int valueOriginalIndex = CursorUtil.getColumnIndex(cursor, "valueOriginal");
					final int valueRemainingIndex = CursorUtil.getColumnIndex(cursor, "valueRemaining");
					final int ticketFarecodeIndex = CursorUtil.getColumnIndex(cursor, "ticketFarecode");
					final int barcodeTimerIndex = CursorUtil.getColumnIndex(cursor, "barcodeTimer");
					final int productDescriptionIndex = CursorUtil.getColumnIndex(cursor, "productDescription");
					final int ticketTypeIdIndex = CursorUtil.getColumnIndex(cursor, "ticketTypeId");
					final int ticketSubTypeIdIndex = CursorUtil.getColumnIndex(cursor, "ticketSubTypeId");
					final int isBrtEnabledIndex = CursorUtil.getColumnIndex(cursor, "isBRTEnabled");
					final int expirationTypeIndex = CursorUtil.getColumnIndex(cursor, "expirationType");
					final int expirationTimeIndex = CursorUtil.getColumnIndex(cursor, "expirationTime");
					final int priceIndex = CursorUtil.getColumnIndex(cursor, "price");
					// Column names mix camelCase and snake_case, such as brt_timer and
					// activation_date, and each string has to match the name the query selects,
					// because the lookup is by name.
					final int brtTimerIndex = CursorUtil.getColumnIndex(cursor, "brt_timer");
					final int startDateIndex = CursorUtil.getColumnIndex(cursor, "startDate");
					final int activationDateIndex = CursorUtil.getColumnIndex(cursor, "activation_date");
					final int expirationDateIndex = CursorUtil.getColumnIndex(cursor, "expiration_date");
					final int activationTypeIndex = CursorUtil.getColumnIndex(cursor, "activationType");
					final int ticketEffectiveDateIndex = CursorUtil.getColumnIndex(cursor, "ticketEffectiveDate");
					final int ticketExpiryDateIndex = CursorUtil.getColumnIndex(cursor, "ticketExpiryDate");
					final int activationCountIndex = CursorUtil.getColumnIndex(cursor, "activationCount");
					final int lastActivationTimeIndex = CursorUtil.getColumnIndex(cursor, "last_activation_time");
					final int historyIndex = CursorUtil.getColumnIndex(cursor, "history");
					final int timeoutIndex = CursorUtil.getColumnIndex(cursor, "timeout");
					final int memberIndex = CursorUtil.getColumnIndex(cursor, "member");
					final int ticketGroupIndex = CursorUtil.getColumnIndex(cursor, "ticketGroup");
					final int trackIndex = CursorUtil.getColumnIndex(cursor, "track");
					final int visibleStatusIndex = CursorUtil.getColumnIndex(cursor, "visible_status");
					final int stationIdIndex = CursorUtil.getColumnIndex(cursor, "stationId");
					final int stationNameIndex = CursorUtil.getColumnIndex(cursor, "stationName");
					final int stationAddressIndex = CursorUtil.getColumnIndex(cursor, "stationAddress");
					final int directionIndex = CursorUtil.getColumnIndex(cursor, "direction");
					final int routeIndex = CursorUtil.getColumnIndex(cursor, "route");
					final int lastActivationTypeIndex = CursorUtil.getColumnIndex(cursor, "last_activation_type");
					final int activityTypeIndex = CursorUtil.getColumnIndex(cursor, "activityType");
					final int brtDataIndex = CursorUtil.getColumnIndex(cursor, "brt_data");
					final int isSubscribableIndex = CursorUtil.getColumnIndex(cursor, "isSubscribable");
					final int replenishThresholdIndex = CursorUtil.getColumnIndex(cursor, "replenishThreshold");
					final int replenishValueMinIndex = CursorUtil.getColumnIndex(cursor, "replenishValueMin");
					// This is the last of 53 lookups, and each of the 53 columns feeds exactly one
					// of the 53 constructor arguments further down.
					final int transferTicketIndex = CursorUtil.getColumnIndex(cursor, "transferTicket");
					// Presized to the row count the cursor reports, so appending each mapped row
					// never has to grow the backing array.
					final List<WalletContents> _result = new ArrayList<WalletContents>(cursor.getCount());
					// The cursor starts before the first row, so moveToNext visits each row once
					// and returns false after the last; with zero rows the body never runs.
					while (cursor.moveToNext()) {
						final WalletContents _item;
						// Each value goes into a final local that is assigned exactly once on
						// every path, and all of them are combined only in the constructor call,
						// so a missed branch would fail to compile.
						final int _tmpId;
						// _id is read as a primitive int with no isNull check, so the mapped
						// object always carries a plain number for it.
						_tmpId = cursor.getInt(idIndex);
						final String _tmpIdentifier;
						// Text columns share one pattern: isNull is checked first and a SQL NULL
						// becomes a Java null, otherwise getString returns the stored text, so an
						// empty string stays distinct from a missing value.
						if (cursor.isNull(identifierIndex)) {
							_tmpIdentifier = null;
						} else {
							_tmpIdentifier = cursor.getString(identifierIndex);
						}
						final String _tmpTicketIdentifier;
						if (cursor.isNull(ticketIdentifierIndex)) {
							_tmpTicketIdentifier = null;
						} else {
							_tmpTicketIdentifier = cursor.getString(ticketIdentifierIndex);
						}
						final String _tmpType;
						if (cursor.isNull(typeIndex)) {
							_tmpType = null;
						} else {
							_tmpType = cursor.getString(typeIndex);
						}
						final String _tmpDescription;
						if (cursor.isNull(descriptionIndex)) {
							_tmpDescription = null;
						} else {
							_tmpDescription = cursor.getString(descriptionIndex);
						}
						final String _tmpBalance;
						if (cursor.isNull(balanceIndex)) {
							_tmpBalance = null;
						} else {
							_tmpBalance = cursor.getString(balanceIndex);
						}
						final int _tmpInstanceCount;
						// instanceCount and slot are read straight into primitives without an
						// isNull check, so unlike the text columns they have no null state in the
						// mapped object.
						_tmpInstanceCount = cursor.getInt(instanceCountIndex);
						final long _tmpSlot;
						_tmpSlot = cursor.getLong(slotIndex);
						final String _tmpStatus;
						if (cursor.isNull(statusIndex)) {
							_tmpStatus = null;
						} else {
							_tmpStatus = cursor.getString(statusIndex);
						}
						// The attributes column is read as raw text first and then handed to
						// AttributesConverter.toAttributes; when the column is NULL the converter
						// receives null and decides what a missing bundle becomes.
						final AttributeBundle _tmpAttributes;
						final String _tmpAttributesRaw;
						if (cursor.isNull(attributesIndex)) {
							_tmpAttributesRaw = null;
						} else {
							_tmpAttributesRaw = cursor.getString(attributesIndex);
						}
						_tmpAttributes = AttributesConverter.toAttributes(_tmpAttributesRaw);
						final long _tmpAgencyId;
						// agencyId, designator, group_id and purchasedDate are primitive longs
						// read without an isNull check, so each row always supplies a number for
						// them.
						_tmpAgencyId = cursor.getLong(agencyIdIndex);
						final long _tmpDesignator;
						_tmpDesignator = cursor.getLong(designatorIndex);
						final long _tmpGroupId;
						_tmpGroupId = cursor.getLong(groupIdIndex);
						final long _tmpPurchasedDate;
						_tmpPurchasedDate = cursor.getLong(purchasedDateIndex);
						// fare is the one float read into a boxed Float, so a NULL fare maps to
						// null and a stored 2.5 maps to Float 2.5, while valueOriginal,
						// valueRemaining and price are primitive floats.
						final Float _tmpFare;
						if (cursor.isNull(fareIndex)) {
							_tmpFare = null;
						} else {
							_tmpFare = cursor.getFloat(fareIndex);
						}
						// getFloat returns single precision, so a stored value like 1.1 comes back
						// as the nearest float, not the exact decimal.
						final float _tmpValueOriginal;
						_tmpValueOriginal = cursor.getFloat(valueOriginalIndex);
						final float _tmpValueRemaining;
						_tmpValueRemaining = cursor.getFloat(valueRemainingIndex);
						final String _tmpTicketFarecode;
						if (cursor.isNull(ticketFarecodeIndex)) {
							_tmpTicketFarecode = null;
						} else {
							_tmpTicketFarecode = cursor.getString(ticketFarecodeIndex);
						}
						// barcodeTimer, ticketTypeId and ticketSubTypeId are boxed Integers, so
						// NULL survives as null; for example a NULL ticketTypeId gives null and a
						// stored 7 gives Integer 7.
						final Integer _tmpBarcodeTimer;
						if (cursor.isNull(barcodeTimerIndex)) {
							_tmpBarcodeTimer = null;
						} else {
							_tmpBarcodeTimer = cursor.getInt(barcodeTimerIndex);
						}
						final String _tmpProductDescription;
						if (cursor.isNull(productDescriptionIndex)) {
							_tmpProductDescription = null;
						} else {
							_tmpProductDescription = cursor.getString(productDescriptionIndex);
						}
						final Integer _tmpTicketTypeId;
						if (cursor.isNull(ticketTypeIdIndex)) {
							_tmpTicketTypeId = null;
						} else {
							_tmpTicketTypeId = cursor.getInt(ticketTypeIdIndex);
						}
						final Integer _tmpTicketSubTypeId;
						if (cursor.isNull(ticketSubTypeIdIndex)) {
							_tmpTicketSubTypeId = null;
						} else {
							_tmpTicketSubTypeId = cursor.getInt(ticketSubTypeIdIndex);
						}
						// isBRTEnabled is stored as an integer and becomes true for any nonzero
						// value: 1 or 2 give true and only 0 gives false. With no isNull check,
						// this flag has no third state.
						final boolean _tmpIsBRTEnabled;
						final int _tmpIsBRTEnabledRaw;
						_tmpIsBRTEnabledRaw = cursor.getInt(isBrtEnabledIndex);
						_tmpIsBRTEnabled = _tmpIsBRTEnabledRaw != 0;
						// expirationType, expirationTime and brt_timer are primitive ints and
						// price a primitive float, all read without an isNull check.
						final int _tmpExpirationType;
						_tmpExpirationType = cursor.getInt(expirationTypeIndex);
						final int _tmpExpirationTime;
						_tmpExpirationTime = cursor.getInt(expirationTimeIndex);
						final float _tmpPrice;
						_tmpPrice = cursor.getFloat(priceIndex);
						final int _tmpBrtTimer;
						_tmpBrtTimer = cursor.getInt(brtTimerIndex);
						// startDate, activation_date and expiration_date are carried as text
						// exactly as stored; nothing here parses them.
						final String _tmpStartDate;
						if (cursor.isNull(startDateIndex)) {
							_tmpStartDate = null;
						} else {
							_tmpStartDate = cursor.getString(startDateIndex);
						}
						final String _tmpActivationDate;
						if (cursor.isNull(activationDateIndex)) {
							_tmpActivationDate = null;
						} else {
							_tmpActivationDate = cursor.getString(activationDateIndex);
						}
						final String _tmpExpirationDate;
						if (cursor.isNull(expirationDateIndex)) {
							_tmpExpirationDate = null;
						} else {
							_tmpExpirationDate = cursor.getString(expirationDateIndex);
						}
						final String _tmpActivationType;
						if (cursor.isNull(activationTypeIndex)) {
							_tmpActivationType = null;
						} else {
							_tmpActivationType = cursor.getString(activationTypeIndex);
						}
						// ticketEffectiveDate, ticketExpiryDate and last_activation_time are read
						// as longs, unlike the text date columns above, and the mapped object
						// keeps both forms as they are.
						final long _tmpTicketEffectiveDate;
						_tmpTicketEffectiveDate = cursor.getLong(ticketEffectiveDateIndex);
						final long _tmpTicketExpiryDate;
						_tmpTicketExpiryDate = cursor.getLong(ticketExpiryDateIndex);
						// activationCount is boxed, so NULL stays null, unlike the primitive long
						// read for last_activation_time right after it.
						final Integer _tmpActivationCount;
						if (cursor.isNull(activationCountIndex)) {
							_tmpActivationCount = null;
						} else {
							_tmpActivationCount = cursor.getInt(activationCountIndex);
						}
						final long _tmpLastActivationTime;
						_tmpLastActivationTime = cursor.getLong(lastActivationTimeIndex);
						// history is a three-state flag: NULL gives a null Boolean, 0 gives false
						// and any other integer true, so a stored 3 yields Boolean.TRUE. The raw
						// value is boxed first so that the NULL case can be told apart from 0.
						final Boolean _tmpHistory;
						final Integer _tmpHistoryRaw;
						if (cursor.isNull(historyIndex)) {
							_tmpHistoryRaw = null;
						} else {
							_tmpHistoryRaw = cursor.getInt(historyIndex);
						}
						if (_tmpHistoryRaw == null) {
							_tmpHistory = null;
						} else {
							_tmpHistory = _tmpHistoryRaw != 0;
						}
						// timeout is a primitive long with no null check, in contrast to the boxed
						// history just above.
						final long _tmpTimeout;
						_tmpTimeout = cursor.getLong(timeoutIndex);
						// member, ticketGroup, track and visible_status use the shared
						// nullable-text pattern, each one keeping NULL as null.
						final String _tmpMember;
						if (cursor.isNull(memberIndex)) {
							_tmpMember = null;
						} else {
							_tmpMember = cursor.getString(memberIndex);
						}
						final String _tmpTicketGroup;
						if (cursor.isNull(ticketGroupIndex)) {
							_tmpTicketGroup = null;
						} else {
							_tmpTicketGroup = cursor.getString(ticketGroupIndex);
						}
						final String _tmpTrack;
						if (cursor.isNull(trackIndex)) {
							_tmpTrack = null;
						} else {
							_tmpTrack = cursor.getString(trackIndex);
						}
						final String _tmpVisibleStatus;
						if (cursor.isNull(visibleStatusIndex)) {
							_tmpVisibleStatus = null;
						} else {
							_tmpVisibleStatus = cursor.getString(visibleStatusIndex);
						}
						// The station, direction and route columns are all read as nullable text,
						// including stationId, which is not converted to a number.
						final String _tmpStationId;
						if (cursor.isNull(stationIdIndex)) {
							_tmpStationId = null;
						} else {
							_tmpStationId = cursor.getString(stationIdIndex);
						}
						final String _tmpStationName;
						if (cursor.isNull(stationNameIndex)) {
							_tmpStationName = null;
						} else {
							_tmpStationName = cursor.getString(stationNameIndex);
						}
						final String _tmpStationAddress;
						if (cursor.isNull(stationAddressIndex)) {
							_tmpStationAddress = null;
						} else {
							_tmpStationAddress = cursor.getString(stationAddressIndex);
						}
						final String _tmpDirection;
						if (cursor.isNull(directionIndex)) {
							_tmpDirection = null;
						} else {
							_tmpDirection = cursor.getString(directionIndex);
						}
						final String _tmpRoute;
						if (cursor.isNull(routeIndex)) {
							_tmpRoute = null;
						} else {
							_tmpRoute = cursor.getString(routeIndex);
						}
						// The locals for last_activation_type and brt_data keep the underscores of
						// their column names; only their position in the constructor call links
						// them to fields.
						final String _tmpLast_activation_type;
						if (cursor.isNull(lastActivationTypeIndex)) {
							_tmpLast_activation_type = null;
						} else {
							_tmpLast_activation_type = cursor.getString(lastActivationTypeIndex);
						}
						final String _tmpActivityType;
						if (cursor.isNull(activityTypeIndex)) {
							_tmpActivityType = null;
						} else {
							_tmpActivityType = cursor.getString(activityTypeIndex);
						}
						final String _tmpBrt_data;
						if (cursor.isNull(brtDataIndex)) {
							_tmpBrt_data = null;
						} else {
							_tmpBrt_data = cursor.getString(brtDataIndex);
						}
						// isSubscribable follows the same nonzero-is-true rule as isBRTEnabled and
						// likewise has no null state.
						final boolean _tmpIsSubscribable;
						final int _tmpIsSubscribableRaw;
						_tmpIsSubscribableRaw = cursor.getInt(isSubscribableIndex);
						_tmpIsSubscribable = _tmpIsSubscribableRaw != 0;
						// replenishThreshold and replenishValueMin stay as nullable strings rather
						// than numbers, so any numeric reading of them is left to the users of
						// WalletContents.
						final String _tmpReplenishThreshold;
						if (cursor.isNull(replenishThresholdIndex)) {
							_tmpReplenishThreshold = null;
						} else {
							_tmpReplenishThreshold = cursor.getString(replenishThresholdIndex);
						}
						final String _tmpReplenishValueMin;
						if (cursor.isNull(replenishValueMinIndex)) {
							_tmpReplenishValueMin = null;
						} else {
							_tmpReplenishValueMin = cursor.getString(replenishValueMinIndex);
						}
						// transferTicket holds text that TransferTicket.fromJson turns into an
						// object; as with attributes, a NULL column reaches the parser as null,
						// and any exception it throws leaves the loop while the finally still
						// closes the cursor.
						final TransferTicket _tmpTransferTicket;
						final String _tmpTransferTicketRaw;
						if (cursor.isNull(transferTicketIndex)) {
							_tmpTransferTicketRaw = null;
						} else {
							_tmpTransferTicketRaw = cursor.getString(transferTicketIndex);
						}
						_tmpTransferTicket = TransferTicket.fromJson(_tmpTransferTicketRaw);
						// Arguments are positional and must follow the WalletContents
						// constructor's parameter order exactly. Many neighbours share a type,
						// such as the run of Strings from identifier to balance, so a swap would
						// still compile but put values into the wrong fields.
						_item = new WalletContents(_tmpId, _tmpIdentifier, _tmpTicketIdentifier, _tmpType, _tmpDescription, _tmpBalance, _tmpInstanceCount, _tmpSlot, _tmpStatus, _tmpAttributes, _tmpAgencyId, _tmpDesignator, _tmpGroupId, _tmpPurchasedDate, _tmpFare, _tmpValueOriginal, _tmpValueRemaining, _tmpTicketFarecode, _tmpBarcodeTimer, _tmpProductDescription, _tmpTicketTypeId, _tmpTicketSubTypeId, _tmpIsBRTEnabled, _tmpExpirationType, _tmpExpirationTime, _tmpPrice, _tmpBrtTimer, _tmpStartDate, _tmpActivationDate, _tmpExpirationDate, _tmpActivationType, _tmpTicketEffectiveDate, _tmpTicketExpiryDate, _tmpActivationCount, _tmpLastActivationTime, _tmpHistory, _tmpTimeout, _tmpMember, _tmpTicketGroup, _tmpTrack, _tmpVisibleStatus, _tmpStationId, _tmpStationName, _tmpStationAddress, _tmpDirection, _tmpRoute, _tmpLast_activation_type, _tmpActivityType, _tmpBrt_data, _tmpIsSubscribable, _tmpReplenishThreshold, _tmpReplenishValueMin, _tmpTransferTicket);
						// Rows are appended in cursor order, which is whatever order the
						// statement's SQL produces.
						_result.add(_item);
					}
					// Returning inside try still runs the finally, so the cursor is closed before
					// the list reaches the caller; the list holds only values copied out of the
					// cursor.
					return _result;
				} finally {
					cursor.close();
				}
			}
			// Maps rows exactly as case 0 does and returns the same list type; the two cases
			// differ only in the index value that selects them, so a change to the mapping has to
			// be made in both to keep them in step.
			case 1: {
				// Uses the same statement field as every branch, so which SQL runs depends on the
				// statement given to this instance, not on the case.
				final Cursor cursor = DBUtil.query((AppDatabase_Impl)dao.__db, this.statement, false, null);
				try {
					// These 53 lookups match case 0 one for one, name for name.
					final int idIndex = CursorUtil.getColumnIndex(cursor, "_id");
					final int identifierIndex = CursorUtil.getColumnIndex(cursor, "identifier");
					final int ticketIdentifierIndex = CursorUtil.getColumnIndex(cursor, "ticketIdentifier");
					final int typeIndex = CursorUtil.getColumnIndex(cursor, "type");
					final int descriptionIndex = CursorUtil.getColumnIndex(cursor, "description");
					final int balanceIndex = CursorUtil.getColumnIndex(cursor, "balance");
					final int instanceCountIndex = CursorUtil.getColumnIndex(cursor, "instanceCount");
					final int slotIndex = CursorUtil.getColumnIndex(cursor, "slot");
					final int statusIndex = CursorUtil.getColumnIndex(cursor, "status");
					final int attributesIndex = CursorUtil.getColumnIndex(cursor, "attributes");
					final int agencyIdIndex = CursorUtil.getColumnIndex(cursor, "agencyId");
					final int designatorIndex = CursorUtil.getColumnIndex(cursor, "designator");
					final int groupIdIndex = CursorUtil.getColumnIndex(cursor, "group_id");
					final int purchasedDateIndex = CursorUtil.getColumnIndex(cursor, "purchasedDate");
					final int fareIndex = CursorUtil.getColumnIndex(cursor, "fare");
					final int valueOriginalIndex = CursorUtil.getColumnIndex(cursor, "valueOriginal");
					final int valueRemainingIndex = CursorUtil.getColumnIndex(cursor, "valueRemaining");
					final int ticketFarecodeIndex = CursorUtil.getColumnIndex(cursor, "ticketFarecode");
					final int barcodeTimerIndex = CursorUtil.getColumnIndex(cursor, "barcodeTimer");
					final int productDescriptionIndex = CursorUtil.getColumnIndex(cursor, "productDescription");
					final int ticketTypeIdIndex = CursorUtil.getColumnIndex(cursor, "ticketTypeId");
					final int ticketSubTypeIdIndex = CursorUtil.getColumnIndex(cursor, "ticketSubTypeId");
					final int isBrtEnabledIndex = CursorUtil.getColumnIndex(cursor, "isBRTEnabled");
					final int expirationTypeIndex = CursorUtil.getColumnIndex(cursor, "expirationType");
					final int expirationTimeIndex = CursorUtil.getColumnIndex(cursor, "expirationTime");
					final int priceIndex = CursorUtil.getColumnIndex(cursor, "price");
					final int brtTimerIndex = CursorUtil.getColumnIndex(cursor, "brt_timer");
					final int startDateIndex = CursorUtil.getColumnIndex(cursor, "startDate");
					final int activationDateIndex = CursorUtil.getColumnIndex(cursor, "activation_date");
					final int expirationDateIndex = CursorUtil.getColumnIndex(cursor, "expiration_date");
					final int activationTypeIndex = CursorUtil.getColumnIndex(cursor, "activationType");
					final int ticketEffectiveDateIndex = CursorUtil.getColumnIndex(cursor, "ticketEffectiveDate");
					final int ticketExpiryDateIndex = CursorUtil.getColumnIndex(cursor, "ticketExpiryDate");
					final int activationCountIndex = CursorUtil.getColumnIndex(cursor, "activationCount");
					final int lastActivationTimeIndex = CursorUtil.getColumnIndex(cursor, "last_activation_time");
					final int historyIndex = CursorUtil.getColumnIndex(cursor, "history");
					final int timeoutIndex = CursorUtil.getColumnIndex(cursor, "timeout");
					final int memberIndex = CursorUtil.getColumnIndex(cursor, "member");
					final int ticketGroupIndex = CursorUtil.getColumnIndex(cursor, "ticketGroup");
					final int trackIndex = CursorUtil.getColumnIndex(cursor, "track");
					final int visibleStatusIndex = CursorUtil.getColumnIndex(cursor, "visible_status");
					final int stationIdIndex = CursorUtil.getColumnIndex(cursor, "stationId");
					final int stationNameIndex = CursorUtil.getColumnIndex(cursor, "stationName");
					final int stationAddressIndex = CursorUtil.getColumnIndex(cursor, "stationAddress");
					final int directionIndex = CursorUtil.getColumnIndex(cursor, "direction");
					final int routeIndex = CursorUtil.getColumnIndex(cursor, "route");
					final int lastActivationTypeIndex = CursorUtil.getColumnIndex(cursor, "last_activation_type");
					final int activityTypeIndex = CursorUtil.getColumnIndex(cursor, "activityType");
					final int brtDataIndex = CursorUtil.getColumnIndex(cursor, "brt_data");
					final int isSubscribableIndex = CursorUtil.getColumnIndex(cursor, "isSubscribable");
					final int replenishThresholdIndex = CursorUtil.getColumnIndex(cursor, "replenishThreshold");
					final int replenishValueMinIndex = CursorUtil.getColumnIndex(cursor, "replenishValueMin");
					final int transferTicketIndex = CursorUtil.getColumnIndex(cursor, "transferTicket");
					// An empty cursor leaves this list empty, so index 1 never returns null
					// either.
					final List<WalletContents> _result = new ArrayList<WalletContents>(cursor.getCount());
					// With three matching rows the loop runs three times and the returned list has
					// size three, in cursor order.
					while (cursor.moveToNext()) {
						final WalletContents _item;
						final int _tmpId;
						_tmpId = cursor.getInt(idIndex);
						final String _tmpIdentifier;
						if (cursor.isNull(identifierIndex)) {
							_tmpIdentifier = null;
						} else {
							_tmpIdentifier = cursor.getString(identifierIndex);
						}
						final String _tmpTicketIdentifier;
						if (cursor.isNull(ticketIdentifierIndex)) {
							_tmpTicketIdentifier = null;
						} else {
							_tmpTicketIdentifier = cursor.getString(ticketIdentifierIndex);
						}
						final String _tmpType;
						if (cursor.isNull(typeIndex)) {
							_tmpType = null;
						} else {
							_tmpType = cursor.getString(typeIndex);
						}
						final String _tmpDescription;
						if (cursor.isNull(descriptionIndex)) {
							_tmpDescription = null;
						} else {
							_tmpDescription = cursor.getString(descriptionIndex);
						}
						final String _tmpBalance;
						if (cursor.isNull(balanceIndex)) {
							_tmpBalance = null;
						} else {
							_tmpBalance = cursor.getString(balanceIndex);
						}
						final int _tmpInstanceCount;
						_tmpInstanceCount = cursor.getInt(instanceCountIndex);
						final long _tmpSlot;
						_tmpSlot = cursor.getLong(slotIndex);
						final String _tmpStatus;
						if (cursor.isNull(statusIndex)) {
							_tmpStatus = null;
						} else {
							_tmpStatus = cursor.getString(statusIndex);
						}
						// The attributes converter runs once per row here, so a result with many
						// rows calls it as many times.
						final AttributeBundle _tmpAttributes;
						final String _tmpAttributesRaw;
						if (cursor.isNull(attributesIndex)) {
							_tmpAttributesRaw = null;
						} else {
							_tmpAttributesRaw = cursor.getString(attributesIndex);
						}
						_tmpAttributes = AttributesConverter.toAttributes(_tmpAttributesRaw);
						final long _tmpAgencyId;
						_tmpAgencyId = cursor.getLong(agencyIdIndex);
						final long _tmpDesignator;
						_tmpDesignator = cursor.getLong(designatorIndex);
						final long _tmpGroupId;
						_tmpGroupId = cursor.getLong(groupIdIndex);
						final long _tmpPurchasedDate;
						_tmpPurchasedDate = cursor.getLong(purchasedDateIndex);
						// As in case 0, only fare among the float columns is nullable; a stored
						// 0.0 stays Float 0.0 and is not treated as missing.
						final Float _tmpFare;
						if (cursor.isNull(fareIndex)) {
							_tmpFare = null;
						} else {
							_tmpFare = cursor.getFloat(fareIndex);
						}
						final float _tmpValueOriginal;
						_tmpValueOriginal = cursor.getFloat(valueOriginalIndex);
						final float _tmpValueRemaining;
						_tmpValueRemaining = cursor.getFloat(valueRemainingIndex);
						final String _tmpTicketFarecode;
						if (cursor.isNull(ticketFarecodeIndex)) {
							_tmpTicketFarecode = null;
						} else {
							_tmpTicketFarecode = cursor.getString(ticketFarecodeIndex);
						}
						// A NULL barcodeTimer gives null, while a stored 30 gives Integer 30.
						final Integer _tmpBarcodeTimer;
						if (cursor.isNull(barcodeTimerIndex)) {
							_tmpBarcodeTimer = null;
						} else {
							_tmpBarcodeTimer = cursor.getInt(barcodeTimerIndex);
						}
						final String _tmpProductDescription;
						if (cursor.isNull(productDescriptionIndex)) {
							_tmpProductDescription = null;
						} else {
							_tmpProductDescription = cursor.getString(productDescriptionIndex);
						}
						final Integer _tmpTicketTypeId;
						if (cursor.isNull(ticketTypeIdIndex)) {
							_tmpTicketTypeId = null;
						} else {
							_tmpTicketTypeId = cursor.getInt(ticketTypeIdIndex);
						}
						final Integer _tmpTicketSubTypeId;
						if (cursor.isNull(ticketSubTypeIdIndex)) {
							_tmpTicketSubTypeId = null;
						} else {
							_tmpTicketSubTypeId = cursor.getInt(ticketSubTypeIdIndex);
						}
						// A stored isBRTEnabled of 0 gives false, 1 gives true, and -1 also gives
						// true, because only zero counts as false.
						final boolean _tmpIsBRTEnabled;
						final int _tmpIsBRTEnabledRaw;
						_tmpIsBRTEnabledRaw = cursor.getInt(isBrtEnabledIndex);
						_tmpIsBRTEnabled = _tmpIsBRTEnabledRaw != 0;
						final int _tmpExpirationType;
						_tmpExpirationType = cursor.getInt(expirationTypeIndex);
						final int _tmpExpirationTime;
						_tmpExpirationTime = cursor.getInt(expirationTimeIndex);
						final float _tmpPrice;
						_tmpPrice = cursor.getFloat(priceIndex);
						final int _tmpBrtTimer;
						_tmpBrtTimer = cursor.getInt(brtTimerIndex);
						final String _tmpStartDate;
						if (cursor.isNull(startDateIndex)) {
							_tmpStartDate = null;
						} else {
							_tmpStartDate = cursor.getString(startDateIndex);
						}
						final String _tmpActivationDate;
						if (cursor.isNull(activationDateIndex)) {
							_tmpActivationDate = null;
						} else {
							_tmpActivationDate = cursor.getString(activationDateIndex);
						}
						final String _tmpExpirationDate;
						if (cursor.isNull(expirationDateIndex)) {
							_tmpExpirationDate = null;
						} else {
							_tmpExpirationDate = cursor.getString(expirationDateIndex);
						}
						final String _tmpActivationType;
						if (cursor.isNull(activationTypeIndex)) {
							_tmpActivationType = null;
						} else {
							_tmpActivationType = cursor.getString(activationTypeIndex);
						}
						final long _tmpTicketEffectiveDate;
						_tmpTicketEffectiveDate = cursor.getLong(ticketEffectiveDateIndex);
						final long _tmpTicketExpiryDate;
						_tmpTicketExpiryDate = cursor.getLong(ticketExpiryDateIndex);
						final Integer _tmpActivationCount;
						if (cursor.isNull(activationCountIndex)) {
							_tmpActivationCount = null;
						} else {
							_tmpActivationCount = cursor.getInt(activationCountIndex);
						}
						final long _tmpLastActivationTime;
						_tmpLastActivationTime = cursor.getLong(lastActivationTimeIndex);
						// history can be null, false or true, so code that unboxes this field
						// needs a null check first.
						final Boolean _tmpHistory;
						final Integer _tmpHistoryRaw;
						if (cursor.isNull(historyIndex)) {
							_tmpHistoryRaw = null;
						} else {
							_tmpHistoryRaw = cursor.getInt(historyIndex);
						}
						if (_tmpHistoryRaw == null) {
							_tmpHistory = null;
						} else {
							_tmpHistory = _tmpHistoryRaw != 0;
						}
						final long _tmpTimeout;
						_tmpTimeout = cursor.getLong(timeoutIndex);
						final String _tmpMember;
						if (cursor.isNull(memberIndex)) {
							_tmpMember = null;
						} else {
							_tmpMember = cursor.getString(memberIndex);
						}
						final String _tmpTicketGroup;
						if (cursor.isNull(ticketGroupIndex)) {
							_tmpTicketGroup = null;
						} else {
							_tmpTicketGroup = cursor.getString(ticketGroupIndex);
						}
						final String _tmpTrack;
						if (cursor.isNull(trackIndex)) {
							_tmpTrack = null;
						} else {
							_tmpTrack = cursor.getString(trackIndex);
						}
						final String _tmpVisibleStatus;
						if (cursor.isNull(visibleStatusIndex)) {
							_tmpVisibleStatus = null;
						} else {
							_tmpVisibleStatus = cursor.getString(visibleStatusIndex);
						}
						final String _tmpStationId;
						if (cursor.isNull(stationIdIndex)) {
							_tmpStationId = null;
						} else {
							_tmpStationId = cursor.getString(stationIdIndex);
						}
						final String _tmpStationName;
						if (cursor.isNull(stationNameIndex)) {
							_tmpStationName = null;
						} else {
							_tmpStationName = cursor.getString(stationNameIndex);
						}
						final String _tmpStationAddress;
						if (cursor.isNull(stationAddressIndex)) {
							_tmpStationAddress = null;
						} else {
							_tmpStationAddress = cursor.getString(stationAddressIndex);
						}
						final String _tmpDirection;
						if (cursor.isNull(directionIndex)) {
							_tmpDirection = null;
						} else {
							_tmpDirection = cursor.getString(directionIndex);
						}
						final String _tmpRoute;
						if (cursor.isNull(routeIndex)) {
							_tmpRoute = null;
						} else {
							_tmpRoute = cursor.getString(routeIndex);
						}
						final String _tmpLast_activation_type;
						if (cursor.isNull(lastActivationTypeIndex)) {
							_tmpLast_activation_type = null;
						} else {
							_tmpLast_activation_type = cursor.getString(lastActivationTypeIndex);
						}
						final String _tmpActivityType;
						if (cursor.isNull(activityTypeIndex)) {
							_tmpActivityType = null;
						} else {
							_tmpActivityType = cursor.getString(activityTypeIndex);
						}
						final String _tmpBrt_data;
						if (cursor.isNull(brtDataIndex)) {
							_tmpBrt_data = null;
						} else {
							_tmpBrt_data = cursor.getString(brtDataIndex);
						}
						// isSubscribable has no NULL handling, so only the integer value decides
						// it: 0 gives false, anything else true.
						final boolean _tmpIsSubscribable;
						final int _tmpIsSubscribableRaw;
						_tmpIsSubscribableRaw = cursor.getInt(isSubscribableIndex);
						_tmpIsSubscribable = _tmpIsSubscribableRaw != 0;
						final String _tmpReplenishThreshold;
						if (cursor.isNull(replenishThresholdIndex)) {
							_tmpReplenishThreshold = null;
						} else {
							_tmpReplenishThreshold = cursor.getString(replenishThresholdIndex);
						}
						final String _tmpReplenishValueMin;
						if (cursor.isNull(replenishValueMinIndex)) {
							_tmpReplenishValueMin = null;
						} else {
							_tmpReplenishValueMin = cursor.getString(replenishValueMinIndex);
						}
						final TransferTicket _tmpTransferTicket;
						final String _tmpTransferTicketRaw;
						if (cursor.isNull(transferTicketIndex)) {
							_tmpTransferTicketRaw = null;
						} else {
							_tmpTransferTicketRaw = cursor.getString(transferTicketIndex);
						}
						// fromJson runs once per row, and whatever it returns, null included, goes
						// straight into the constructor.
						_tmpTransferTicket = TransferTicket.fromJson(_tmpTransferTicketRaw);
						// Same 53-argument order as case 0; adding a field means adding its column
						// lookup, its read and its argument in this branch, in case 0 and in the
						// default branch.
						_item = new WalletContents(_tmpId, _tmpIdentifier, _tmpTicketIdentifier, _tmpType, _tmpDescription, _tmpBalance, _tmpInstanceCount, _tmpSlot, _tmpStatus, _tmpAttributes, _tmpAgencyId, _tmpDesignator, _tmpGroupId, _tmpPurchasedDate, _tmpFare, _tmpValueOriginal, _tmpValueRemaining, _tmpTicketFarecode, _tmpBarcodeTimer, _tmpProductDescription, _tmpTicketTypeId, _tmpTicketSubTypeId, _tmpIsBRTEnabled, _tmpExpirationType, _tmpExpirationTime, _tmpPrice, _tmpBrtTimer, _tmpStartDate, _tmpActivationDate, _tmpExpirationDate, _tmpActivationType, _tmpTicketEffectiveDate, _tmpTicketExpiryDate, _tmpActivationCount, _tmpLastActivationTime, _tmpHistory, _tmpTimeout, _tmpMember, _tmpTicketGroup, _tmpTrack, _tmpVisibleStatus, _tmpStationId, _tmpStationName, _tmpStationAddress, _tmpDirection, _tmpRoute, _tmpLast_activation_type, _tmpActivityType, _tmpBrt_data, _tmpIsSubscribable, _tmpReplenishThreshold, _tmpReplenishValueMin, _tmpTransferTicket);
						_result.add(_item);
					}
					// The finally below closes the cursor after the list is built and before the
					// caller receives it.
					return _result;
				} finally {
					cursor.close();
				}
			}
			// Single-object branch for every index other than 0 and 1, negatives included: only
			// the first row is mapped, further rows are skipped, and an empty result returns null.
			default: {
				// The locals here carry an underscore prefix, but the query call is the same as in
				// the list branches.
				final Cursor _cursor = DBUtil.query((AppDatabase_Impl)dao.__db, this.statement, false, null);
				try {
					// The same 53 names as the list branches, resolved by name, so the mapping
					// does not depend on the column order in the SELECT.
					final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "_id");
					final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndex(_cursor, "identifier");
					final int _cursorIndexOfTicketIdentifier = CursorUtil.getColumnIndex(_cursor, "ticketIdentifier");
					final int _cursorIndexOfType = CursorUtil.getColumnIndex(_cursor, "type");
					final int _cursorIndexOfDescription = CursorUtil.getColumnIndex(_cursor, "description");
					final int _cursorIndexOfBalance = CursorUtil.getColumnIndex(_cursor, "balance");
					final int _cursorIndexOfInstanceCount = CursorUtil.getColumnIndex(_cursor, "instanceCount");
					final int _cursorIndexOfSlot = CursorUtil.getColumnIndex(_cursor, "slot");
					final int _cursorIndexOfStatus = CursorUtil.getColumnIndex(_cursor, "status");
					final int _cursorIndexOfAttributes = CursorUtil.getColumnIndex(_cursor, "attributes");
					final int _cursorIndexOfAgencyId = CursorUtil.getColumnIndex(_cursor, "agencyId");
					final int _cursorIndexOfDesignator = CursorUtil.getColumnIndex(_cursor, "designator");
					final int _cursorIndexOfGroupId = CursorUtil.getColumnIndex(_cursor, "group_id");
					final int _cursorIndexOfPurchasedDate = CursorUtil.getColumnIndex(_cursor, "purchasedDate");
					final int _cursorIndexOfFare = CursorUtil.getColumnIndex(_cursor, "fare");
					final int _cursorIndexOfValueOriginal = CursorUtil.getColumnIndex(_cursor, "valueOriginal");
					final int _cursorIndexOfValueRemaining = CursorUtil.getColumnIndex(_cursor, "valueRemaining");
					final int _cursorIndexOfTicketFarecode = CursorUtil.getColumnIndex(_cursor, "ticketFarecode");
					final int _cursorIndexOfBarcodeTimer = CursorUtil.getColumnIndex(_cursor, "barcodeTimer");
					final int _cursorIndexOfProductDescription = CursorUtil.getColumnIndex(_cursor, "productDescription");
					final int _cursorIndexOfTicketTypeId = CursorUtil.getColumnIndex(_cursor, "ticketTypeId");
					final int _cursorIndexOfTicketSubTypeId = CursorUtil.getColumnIndex(_cursor, "ticketSubTypeId");
					final int _cursorIndexOfIsBRTEnabled = CursorUtil.getColumnIndex(_cursor, "isBRTEnabled");
					final int _cursorIndexOfExpirationType = CursorUtil.getColumnIndex(_cursor, "expirationType");
					final int _cursorIndexOfExpirationTime = CursorUtil.getColumnIndex(_cursor, "expirationTime");
					final int _cursorIndexOfPrice = CursorUtil.getColumnIndex(_cursor, "price");
					final int _cursorIndexOfBrtTimer = CursorUtil.getColumnIndex(_cursor, "brt_timer");
					final int _cursorIndexOfStartDate = CursorUtil.getColumnIndex(_cursor, "startDate");
					final int _cursorIndexOfActivationDate = CursorUtil.getColumnIndex(_cursor, "activation_date");
					final int _cursorIndexOfExpirationDate = CursorUtil.getColumnIndex(_cursor, "expiration_date");
					final int _cursorIndexOfActivationType = CursorUtil.getColumnIndex(_cursor, "activationType");
					final int _cursorIndexOfTicketEffectiveDate = CursorUtil.getColumnIndex(_cursor, "ticketEffectiveDate");
					final int _cursorIndexOfTicketExpiryDate = CursorUtil.getColumnIndex(_cursor, "ticketExpiryDate");
					final int _cursorIndexOfActivationCount = CursorUtil.getColumnIndex(_cursor, "activationCount");
					final int _cursorIndexOfLastActivationTime = CursorUtil.getColumnIndex(_cursor, "last_activation_time");
					final int _cursorIndexOfHistory = CursorUtil.getColumnIndex(_cursor, "history");
					final int _cursorIndexOfTimeout = CursorUtil.getColumnIndex(_cursor, "timeout");
					final int _cursorIndexOfMember = CursorUtil.getColumnIndex(_cursor, "member");
					final int _cursorIndexOfTicketGroup = CursorUtil.getColumnIndex(_cursor, "ticketGroup");
					final int _cursorIndexOfTrack = CursorUtil.getColumnIndex(_cursor, "track");
					final int _cursorIndexOfVisibleStatus = CursorUtil.getColumnIndex(_cursor, "visible_status");
					final int _cursorIndexOfStationId = CursorUtil.getColumnIndex(_cursor, "stationId");
					final int _cursorIndexOfStationName = CursorUtil.getColumnIndex(_cursor, "stationName");
					final int _cursorIndexOfStationAddress = CursorUtil.getColumnIndex(_cursor, "stationAddress");
					final int _cursorIndexOfDirection = CursorUtil.getColumnIndex(_cursor, "direction");
					final int _cursorIndexOfRoute = CursorUtil.getColumnIndex(_cursor, "route");
					final int _cursorIndexOfLastActivationType = CursorUtil.getColumnIndex(_cursor, "last_activation_type");
					final int _cursorIndexOfActivityType = CursorUtil.getColumnIndex(_cursor, "activityType");
					final int _cursorIndexOfBRTData = CursorUtil.getColumnIndex(_cursor, "brt_data");
					final int _cursorIndexOfIsSubscribable = CursorUtil.getColumnIndex(_cursor, "isSubscribable");
					final int _cursorIndexOfReplenishThreshold = CursorUtil.getColumnIndex(_cursor, "replenishThreshold");
					final int _cursorIndexOfReplenishValueMin = CursorUtil.getColumnIndex(_cursor, "replenishValueMin");
					final int _cursorIndexOfTransferTicket = CursorUtil.getColumnIndex(_cursor, "transferTicket");
					// Assigned exactly once on each path of the if below, so the final local is
					// always set before the return.
					final WalletContents _result;
					// moveToFirst returns false when there are no rows, which leads to the null
					// result; with several rows only the first is read, because the cursor is
					// never advanced further.
					if (_cursor.moveToFirst()) {
						// Declared and assigned in one statement here, but read the same way as in
						// the list branches, as a primitive int with no null check.
						final int _tmpId = _cursor.getInt(_cursorIndexOfId);
						final String _tmpIdentifier;
						if (_cursor.isNull(_cursorIndexOfIdentifier)) {
							_tmpIdentifier = null;
						} else {
							_tmpIdentifier = _cursor.getString(_cursorIndexOfIdentifier);
						}
						final String _tmpTicketIdentifier;
						if (_cursor.isNull(_cursorIndexOfTicketIdentifier)) {
							_tmpTicketIdentifier = null;
						} else {
							_tmpTicketIdentifier = _cursor.getString(_cursorIndexOfTicketIdentifier);
						}
						final String _tmpType;
						if (_cursor.isNull(_cursorIndexOfType)) {
							_tmpType = null;
						} else {
							_tmpType = _cursor.getString(_cursorIndexOfType);
						}
						final String _tmpDescription;
						if (_cursor.isNull(_cursorIndexOfDescription)) {
							_tmpDescription = null;
						} else {
							_tmpDescription = _cursor.getString(_cursorIndexOfDescription);
						}
						final String _tmpBalance;
						if (_cursor.isNull(_cursorIndexOfBalance)) {
							_tmpBalance = null;
						} else {
							_tmpBalance = _cursor.getString(_cursorIndexOfBalance);
						}
						final int _tmpInstanceCount;
						_tmpInstanceCount = _cursor.getInt(_cursorIndexOfInstanceCount);
						final long _tmpSlot;
						_tmpSlot = _cursor.getLong(_cursorIndexOfSlot);
						final String _tmpStatus;
						if (_cursor.isNull(_cursorIndexOfStatus)) {
							_tmpStatus = null;
						} else {
							_tmpStatus = _cursor.getString(_cursorIndexOfStatus);
						}
						final AttributeBundle _tmpAttributes;
						final String _tmpAttributesRaw;
						if (_cursor.isNull(_cursorIndexOfAttributes)) {
							_tmpAttributesRaw = null;
						} else {
							_tmpAttributesRaw = _cursor.getString(_cursorIndexOfAttributes);
						}
						// The attributes converter runs at most once in this branch, since only
						// one row is mapped.
						_tmpAttributes = AttributesConverter.toAttributes(_tmpAttributesRaw);
						final long _tmpAgencyId;
						_tmpAgencyId = _cursor.getLong(_cursorIndexOfAgencyId);
						final long _tmpDesignator;
						_tmpDesignator = _cursor.getLong(_cursorIndexOfDesignator);
						final long _tmpGroupId;
						_tmpGroupId = _cursor.getLong(_cursorIndexOfGroupId);
						final long _tmpPurchasedDate;
						_tmpPurchasedDate = _cursor.getLong(_cursorIndexOfPurchasedDate);
						// A NULL fare in the first row gives a null Float in the returned object,
						// just as in the list branches.
						final Float _tmpFare;
						if (_cursor.isNull(_cursorIndexOfFare)) {
							_tmpFare = null;
						} else {
							_tmpFare = _cursor.getFloat(_cursorIndexOfFare);
						}
						final float _tmpValueOriginal;
						_tmpValueOriginal = _cursor.getFloat(_cursorIndexOfValueOriginal);
						final float _tmpValueRemaining;
						_tmpValueRemaining = _cursor.getFloat(_cursorIndexOfValueRemaining);
						final String _tmpTicketFarecode;
						if (_cursor.isNull(_cursorIndexOfTicketFarecode)) {
							_tmpTicketFarecode = null;
						} else {
							_tmpTicketFarecode = _cursor.getString(_cursorIndexOfTicketFarecode);
						}
						final Integer _tmpBarcodeTimer;
						if (_cursor.isNull(_cursorIndexOfBarcodeTimer)) {
							_tmpBarcodeTimer = null;
						} else {
							_tmpBarcodeTimer = _cursor.getInt(_cursorIndexOfBarcodeTimer);
						}
						final String _tmpProductDescription;
						if (_cursor.isNull(_cursorIndexOfProductDescription)) {
							_tmpProductDescription = null;
						} else {
							_tmpProductDescription = _cursor.getString(_cursorIndexOfProductDescription);
						}
						final Integer _tmpTicketTypeId;
						if (_cursor.isNull(_cursorIndexOfTicketTypeId)) {
							_tmpTicketTypeId = null;
						} else {
							_tmpTicketTypeId = _cursor.getInt(_cursorIndexOfTicketTypeId);
						}
						final Integer _tmpTicketSubTypeId;
						if (_cursor.isNull(_cursorIndexOfTicketSubTypeId)) {
							_tmpTicketSubTypeId = null;
						} else {
							_tmpTicketSubTypeId = _cursor.getInt(_cursorIndexOfTicketSubTypeId);
						}
						// A first row whose isBRTEnabled is 1 yields true; one with 0 yields
						// false.
						final boolean _tmpIsBRTEnabled;
						final int _tmpIsBRTEnabledRaw;
						_tmpIsBRTEnabledRaw = _cursor.getInt(_cursorIndexOfIsBRTEnabled);
						_tmpIsBRTEnabled = _tmpIsBRTEnabledRaw != 0;
						final int _tmpExpirationType;
						_tmpExpirationType = _cursor.getInt(_cursorIndexOfExpirationType);
						final int _tmpExpirationTime;
						_tmpExpirationTime = _cursor.getInt(_cursorIndexOfExpirationTime);
						final float _tmpPrice;
						_tmpPrice = _cursor.getFloat(_cursorIndexOfPrice);
						final int _tmpBrtTimer;
						_tmpBrtTimer = _cursor.getInt(_cursorIndexOfBrtTimer);
						final String _tmpStartDate;
						if (_cursor.isNull(_cursorIndexOfStartDate)) {
							_tmpStartDate = null;
						} else {
							_tmpStartDate = _cursor.getString(_cursorIndexOfStartDate);
						}
						final String _tmpActivationDate;
						if (_cursor.isNull(_cursorIndexOfActivationDate)) {
							_tmpActivationDate = null;
						} else {
							_tmpActivationDate = _cursor.getString(_cursorIndexOfActivationDate);
						}
						final String _tmpExpirationDate;
						if (_cursor.isNull(_cursorIndexOfExpirationDate)) {
							_tmpExpirationDate = null;
						} else {
							_tmpExpirationDate = _cursor.getString(_cursorIndexOfExpirationDate);
						}
						final String _tmpActivationType;
						if (_cursor.isNull(_cursorIndexOfActivationType)) {
							_tmpActivationType = null;
						} else {
							_tmpActivationType = _cursor.getString(_cursorIndexOfActivationType);
						}
						final long _tmpTicketEffectiveDate;
						_tmpTicketEffectiveDate = _cursor.getLong(_cursorIndexOfTicketEffectiveDate);
						final long _tmpTicketExpiryDate;
						_tmpTicketExpiryDate = _cursor.getLong(_cursorIndexOfTicketExpiryDate);
						// activationCount keeps NULL as null here too, so the returned object can
						// carry a missing count.
						final Integer _tmpActivationCount;
						if (_cursor.isNull(_cursorIndexOfActivationCount)) {
							_tmpActivationCount = null;
						} else {
							_tmpActivationCount = _cursor.getInt(_cursorIndexOfActivationCount);
						}
						final long _tmpLastActivationTime;
						_tmpLastActivationTime = _cursor.getLong(_cursorIndexOfLastActivationTime);
						final Boolean _tmpHistory;
						final Integer _tmpHistoryRaw;
						if (_cursor.isNull(_cursorIndexOfHistory)) {
							_tmpHistoryRaw = null;
						} else {
							_tmpHistoryRaw = _cursor.getInt(_cursorIndexOfHistory);
						}
						if (_tmpHistoryRaw == null) {
							_tmpHistory = null;
						} else {
							_tmpHistory = _tmpHistoryRaw != 0;
						}
						final long _tmpTimeout;
						_tmpTimeout = _cursor.getLong(_cursorIndexOfTimeout);
						final String _tmpMember;
						if (_cursor.isNull(_cursorIndexOfMember)) {
							_tmpMember = null;
						} else {
							_tmpMember = _cursor.getString(_cursorIndexOfMember);
						}
						final String _tmpTicketGroup;
						if (_cursor.isNull(_cursorIndexOfTicketGroup)) {
							_tmpTicketGroup = null;
						} else {
							_tmpTicketGroup = _cursor.getString(_cursorIndexOfTicketGroup);
						}
						final String _tmpTrack;
						if (_cursor.isNull(_cursorIndexOfTrack)) {
							_tmpTrack = null;
						} else {
							_tmpTrack = _cursor.getString(_cursorIndexOfTrack);
						}
						final String _tmpVisibleStatus;
						if (_cursor.isNull(_cursorIndexOfVisibleStatus)) {
							_tmpVisibleStatus = null;
						} else {
							_tmpVisibleStatus = _cursor.getString(_cursorIndexOfVisibleStatus);
						}
						final String _tmpStationId;
						if (_cursor.isNull(_cursorIndexOfStationId)) {
							_tmpStationId = null;
						} else {
							_tmpStationId = _cursor.getString(_cursorIndexOfStationId);
						}
						final String _tmpStationName;
						if (_cursor.isNull(_cursorIndexOfStationName)) {
							_tmpStationName = null;
						} else {
							_tmpStationName = _cursor.getString(_cursorIndexOfStationName);
						}
						final String _tmpStationAddress;
						if (_cursor.isNull(_cursorIndexOfStationAddress)) {
							_tmpStationAddress = null;
						} else {
							_tmpStationAddress = _cursor.getString(_cursorIndexOfStationAddress);
						}
						final String _tmpDirection;
						if (_cursor.isNull(_cursorIndexOfDirection)) {
							_tmpDirection = null;
						} else {
							_tmpDirection = _cursor.getString(_cursorIndexOfDirection);
						}
						final String _tmpRoute;
						if (_cursor.isNull(_cursorIndexOfRoute)) {
							_tmpRoute = null;
						} else {
							_tmpRoute = _cursor.getString(_cursorIndexOfRoute);
						}
						final String _tmpLast_activation_type;
						if (_cursor.isNull(_cursorIndexOfLastActivationType)) {
							_tmpLast_activation_type = null;
						} else {
							_tmpLast_activation_type = _cursor.getString(_cursorIndexOfLastActivationType);
						}
						final String _tmpActivityType;
						if (_cursor.isNull(_cursorIndexOfActivityType)) {
							_tmpActivityType = null;
						} else {
							_tmpActivityType = _cursor.getString(_cursorIndexOfActivityType);
						}
						final String _tmpBrt_data;
						if (_cursor.isNull(_cursorIndexOfBRTData)) {
							_tmpBrt_data = null;
						} else {
							_tmpBrt_data = _cursor.getString(_cursorIndexOfBRTData);
						}
						// isSubscribable uses the nonzero-is-true rule with no null state, as in
						// the list branches.
						final boolean _tmpIsSubscribable;
						final int _tmpIsSubscribableRaw;
						_tmpIsSubscribableRaw = _cursor.getInt(_cursorIndexOfIsSubscribable);
						_tmpIsSubscribable = _tmpIsSubscribableRaw != 0;
						final String _tmpReplenishThreshold;
						if (_cursor.isNull(_cursorIndexOfReplenishThreshold)) {
							_tmpReplenishThreshold = null;
						} else {
							_tmpReplenishThreshold = _cursor.getString(_cursorIndexOfReplenishThreshold);
						}
						final String _tmpReplenishValueMin;
						if (_cursor.isNull(_cursorIndexOfReplenishValueMin)) {
							_tmpReplenishValueMin = null;
						} else {
							_tmpReplenishValueMin = _cursor.getString(_cursorIndexOfReplenishValueMin);
						}
						final TransferTicket _tmpTransferTicket;
						final String _tmpTransferTicketRaw;
						if (_cursor.isNull(_cursorIndexOfTransferTicket)) {
							_tmpTransferTicketRaw = null;
						} else {
							_tmpTransferTicketRaw = _cursor.getString(_cursorIndexOfTransferTicket);
						}
						// A NULL transferTicket column reaches fromJson as null, as in the list
						// branches.
						_tmpTransferTicket = TransferTicket.fromJson(_tmpTransferTicketRaw);
						// The argument order matches the list branches exactly; the object goes
						// straight into _result instead of into a list.
						_result = new WalletContents(_tmpId, _tmpIdentifier, _tmpTicketIdentifier, _tmpType, _tmpDescription, _tmpBalance, _tmpInstanceCount, _tmpSlot, _tmpStatus, _tmpAttributes, _tmpAgencyId, _tmpDesignator, _tmpGroupId, _tmpPurchasedDate, _tmpFare, _tmpValueOriginal, _tmpValueRemaining, _tmpTicketFarecode, _tmpBarcodeTimer, _tmpProductDescription, _tmpTicketTypeId, _tmpTicketSubTypeId, _tmpIsBRTEnabled, _tmpExpirationType, _tmpExpirationTime, _tmpPrice, _tmpBrtTimer, _tmpStartDate, _tmpActivationDate, _tmpExpirationDate, _tmpActivationType, _tmpTicketEffectiveDate, _tmpTicketExpiryDate, _tmpActivationCount, _tmpLastActivationTime, _tmpHistory, _tmpTimeout, _tmpMember, _tmpTicketGroup, _tmpTrack, _tmpVisibleStatus, _tmpStationId, _tmpStationName, _tmpStationAddress, _tmpDirection, _tmpRoute, _tmpLast_activation_type, _tmpActivityType, _tmpBrt_data, _tmpIsSubscribable, _tmpReplenishThreshold, _tmpReplenishValueMin, _tmpTransferTicket);
					} else {
						// Reached only when the query matched no rows, so callers of this branch
						// must handle a null return.
						_result = null;
					}
					// The finally still closes the cursor after this value is chosen; the returned
					// object holds only values copied out of the cursor.
					return _result;
				} finally {
					_cursor.close();
				}
			}
		}
	}
}
