package com.prinovik.ticketing.models

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import app.ticketing.AttributeBundle
import creators.WalletContentsCreator
import com.prinovik.purchase.models.TransferTicket
import com.google.gson.annotations.SerializedName as b_2

@Keep @SuppressLint("ParcelCreator")
data class WalletContents (
        @b_2("_id")
        var key_id : Int = 0,
        @b_2("identifier")
        var identifier: String? = null,
        @b_2("ticketIdentifier")
        var ticketIdentifier: String? = null,
        @b_2("type")
        var type: String? = null,
        @b_2("description")
        var description: String? = null,
        @b_2("balance")
        var balance: String? = "0",
        @b_2("instanceCount")
        var instanceCount : Int = 0,
        @b_2("slot")
        var slot: Long = 0,
        @b_2("status")
        var status: String? = null,
        @b_2("attributes")
        var attributes: AttributeBundle? = null,
        @b_2("agencyId")
        var agencyId: Long = 0,
        @b_2("designator")
        var designator: Long = 0,
        @b_2("group")
        var group: Long = 0,
        @b_2("purchasedDate")
        var purchasedDate: Long = 0,
        @b_2("fare")
        var fare: Float? = 0.0f,
        @b_2("valueOriginal")
        var valueOriginal: Float = 0.0f,
        @b_2("valueRemaining")
        var valueRemaining: Float = 0.0f,
        @b_2("ticketFarecode")
        var ticketFarecode: String? = null,
        @b_2("barcodeTimer")
        var barcodeTimer : Int? = 0,
        @b_2("productDescription")
        var productDescription: String? = null,
        @b_2("ticketTypeId")
        var ticketTypeId : Int? = null,
        @b_2("ticketSubTypeId")
        var ticketSubTypeId : Int? = 0,
        @b_2("isBRTEnabled")
        var isBRTEnabled : Boolean = false,
        @b_2("expirationType")
        var expirationType : Int = 0,
        @b_2("expirationTime")
        var expirationTime : Int = 0,
        @b_2("price")
        var price : Float = 0.0f,
        @b_2("brtTimer")
        var brtTimer : Int = 0,
        @b_2("startDate")
        var startDate : String? = null,
        @b_2("activationDate")
        var activationDate: String? = null,
        @b_2("expirationDate")
        var expirationDate: String? = null,
        @b_2("activationType")
        var activationType: String? = null,
        @b_2("ticketEffectiveDate")
        var ticketEffectiveDate: Long = 0,
        @b_2("ticketExpiryDate")
        var ticketExpiryDate: Long = 0,
        @b_2("activationCount")
        var activationCount: Int? = 0,
        @b_2("lastActivationTime")
        var lastActivationTime: Long = 0,
        @b_2("isHistory")
        var history: Boolean? = false,
        @b_2("timeout")
        var timeout: Long = 0,

        @b_2("member")
        var member : String? = null,
        @b_2("ticketGroup")
        var ticketGroup : String? = null,

        @b_2("track")
        var track : String? = "",
        @b_2("visibleStatus")
        var visibleStatus : String? = PENDING_STATUS,
        @b_2("stationId")
        var stationId : String? = null,
        @b_2("stationName")
        var stationName : String? = null,
        @b_2("stationAddress")
        var stationAddress : String? = null,
        @b_2("direction")
        var direction : String? = null,
        @b_2("route")
        var route : String? = null,

        @b_2("lastActivationType")
        var lastActivationType : String? = "",
        @b_2("activityType")
        var activityType : String? = "",

        @b_2("brtData")
        var brtData : String? = null,

        @b_2("isSubscribable")
        var isSubscribable : Boolean = false,
        @b_2("replenishThreshold")
        var replenishThreshold : String? = "0",
        @b_2("replenishValueMin")
        var replenishValueMin : String? = "0",
        @b_2("transferTicket")
        var transferTicket : TransferTicket? = null
) : Parcelable {

    /** The card's printed (human-readable) id, as the backend sends it; not stored in walletInfo nor parcelled. */
    @b_2("cardHumanId")
    var cardHumanId: String? = null

    // The write order here is the parcel format. The creator must read every field back in exactly
    // this order and with the same types, so adding, removing or reordering a line breaks
    // unparceling of every later field.
    override fun writeToParcel(dest : Parcel, flags: Int) {
        dest.writeInt (key_id)
        dest.writeString (identifier)
        dest.writeString (ticketIdentifier)
        dest.writeString (type)
        dest.writeString (description)
        dest.writeString (balance)
        dest.writeInt (instanceCount)
        dest.writeLong (slot)
        dest.writeString (status)
        // Nullable objects and boxed numbers are written as a 1/0 presence int and then, only when
        // present, the value. A null writes just the single 0. Strings need no flag because
        // writeString records null itself.
        attributes?.let { dest.writeInt (1);attributes!!.writeToParcel (dest, flags) } ?:dest.writeInt (0)
        dest.writeLong (agencyId)
        dest.writeLong (designator)
        dest.writeLong (group)
        dest.writeLong (purchasedDate)
        // For example, a fare of 2.5 is written as int 1 then float 2.5, and a null fare is
        // written as int 0 only.
        fare?.let { dest.writeInt (1); dest.writeFloat (fare!!) }?: dest.writeInt (0)
        dest.writeFloat (valueOriginal)
        dest.writeFloat (valueRemaining)
        dest.writeString (ticketFarecode)
        barcodeTimer?.let { dest.writeInt (1); dest.writeInt (barcodeTimer!!) }?: dest.writeInt (0)
        dest.writeString(productDescription)
        ticketTypeId?.let { dest.writeInt (1); dest.writeInt (ticketTypeId!!) }?: dest.writeInt (0)
        ticketSubTypeId?.let { dest.writeInt (1); dest.writeInt (ticketSubTypeId!!) }?: dest.writeInt (0)
        // A non-null Boolean is written as one int, 1 for true and 0 for false, with no presence
        // flag.
        dest.writeInt(if (this.isBRTEnabled) 1 else 0)
        dest.writeInt(expirationType)
        dest.writeInt(expirationTime)
        dest.writeFloat (price)
        dest.writeInt(brtTimer)
        dest.writeString(startDate)
        dest.writeString(activationDate)
        dest.writeString(expirationDate)
        dest.writeString(activationType)
        dest.writeLong(ticketEffectiveDate)
        dest.writeLong(ticketExpiryDate)

        activationCount?.let { dest.writeInt(1); dest.writeInt(activationCount!!) }?: dest.writeInt (0)
        dest.writeLong(lastActivationTime)
        // A nullable Boolean takes two ints: presence, then 1/0. So false writes 1,0, true writes
        // 1,1 and null writes 0.
        history?.let { dest.writeInt(1); dest.writeInt(if (history!!) 1 else 0) }?: dest.writeInt (0)
        dest.writeLong (timeout)
        dest.writeString(member)
        dest.writeString (ticketGroup)
        dest.writeString (track)
        dest.writeString (visibleStatus)
        dest.writeString (stationId)
        dest.writeString (stationName)
        dest.writeString (stationAddress)
        dest.writeString (direction)
        dest.writeString (route)
        dest.writeString (lastActivationType)
        dest.writeString (activityType)
        dest.writeString (brtData)
        dest.writeInt(if (this.isSubscribable) 1 else 0)
        dest.writeString (replenishThreshold)
        dest.writeString (replenishValueMin)
        // The transfer ticket goes last, and its own writeToParcel appends its fields right after
        // the 1 flag. The reader has to hand the parcel to that type's reader at this point.
        transferTicket?.let { dest.writeInt(1); transferTicket!!.writeToParcel(dest, flags) }?: dest.writeInt (0)
    }
    // Returns 0 because no file descriptors or other special objects are written.
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        const val PERIOD_PASS = "period_pass"
        const val STORED_RIDE = "stored_ride"
        const val STORED_VALUE = "stored_value"
        const val TRANSFER = "transfer"
        const val ACTIVE_STATUS = "Active"
        const val HISTORY_STATUS = "History"
        /**
         * visibleStatus defaults to this value when none is supplied.
         */
        const val PENDING_STATUS = "Pending"
        const val EXIPRED_STATUS = "Expired"
        const val ASSIGNED_PENDING_STATUS = "SignedPending"
        /**
         * These hold the same strings as PERIOD_PASS and STORED_RIDE, so a value matches either
         * constant.
         */
        const val PERIOD_PASS_TYPE = "period_pass"
        const val STORED_RIDE_TYPE = "stored_ride"
        const val PASS_TYPE = "pass"
        const val BONUS_TYPE = "bonusRide"
        const val PAY_AS_YOU_GO_TYPE = "payAsYouGo"
        const val CAPPED_TYPE = "cappedRide"
        const val DEFAULT_ACTIVATION_TIME = "0"
        const val PENDING_ACTIVATION = "pending_activation"
        const val BRT = "BRT"
        const val BRT_DEACTIVATION = "BRT Deactivate"
        const val BRT_SCAN = "BRT Scan"
        const val ACTIVITY_TYPE_DEACTIVATE = "Deactivate"
        const val ACTIVITY_TYPE_CHARGE = "Charge"
        const val NORMAL = "NORMAL"

        const val DESC_STORED_VALUE = "Stored Value"

        @JvmField
        val CREATOR: Parcelable.Creator<WalletContents> = WalletContentsCreator(3)
    }
}
