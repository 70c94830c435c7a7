/*
 * Gson fills the account fields from the JSON keys named in each SerializedName. For parcelling,
 * writeToParcel writes eight strings, the fare code list, a flagged float and seven booleans. The
 * CREATOR rebuilds the object by passing its reads to the constructor by position.
 */
package com.prinovik.authentication.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * The signed-in user's account as the login and update-user calls return it. It is written inline
 * into LoginResponse's parcel, so writeToParcel and the CREATOR read the fields in one order.
 */
@Keep
data class UserAccount(
    @SerializedName("accountid")
    var accountid: String? = null,
    @SerializedName("emailaddress")
    var emailaddress: String? = null,
    @SerializedName("firstname")
    var firstname: String? = null,
    @SerializedName("lastname")
    var lastname: String? = null,
    @SerializedName("mobilenumber")
    var mobilenumber: String? = null,
    @SerializedName("profiletype")
    var profiletype: String? = null,
    @SerializedName("orgname")
    var orgname: String? = null,
    @SerializedName("status")
    var status: String? = null,
    @SerializedName("farecode")
    var farecode: List<String>? = null,
    @SerializedName("minBalanceToMaintain")
    var minBalanceToMaintain: Float? = null,
    @SerializedName("needSmsVerification")
    var needSmsVerification: Boolean = false,
    @SerializedName("needEMailVerification")
    var needEMailVerification: Boolean = false,
    @SerializedName("isSmsVerificationEnabled")
    var isSmsVerificationEnabled: Boolean = false,
    @SerializedName("isEMailVerificationEnabled")
    var isEMailVerificationEnabled: Boolean = false,
    @SerializedName("isAgencyUser")
    var isAgencyUser: Boolean = false,
    @SerializedName("canCreateMoreWallets")
    var canCreateMoreWallets: Boolean = false,
    @SerializedName("needs_additional_auth")
    var needs_additional_auth: Boolean = false
) : Parcelable {

    /**
     * Adding, removing or reordering a write here needs the same change in createFromParcel and in
     * the constructor's parameter order, or every later field reads the wrong data.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(accountid)
        parcel.writeString(emailaddress)
        parcel.writeString(firstname)
        parcel.writeString(lastname)
        parcel.writeString(mobilenumber)
        parcel.writeString(profiletype)
        parcel.writeString(orgname)
        parcel.writeString(status)
        // A null list is written so that createStringArrayList gives null back, which keeps null
        // distinct from an empty list.
        parcel.writeStringList(farecode)
        // A null minimum balance is written as a 0 flag only.
        minBalanceToMaintain?.let { parcel.writeInt(1); parcel.writeFloat(it) } ?: parcel.writeInt(0)
        // Booleans are written as ints, 1 for true and 0 for false, and the reader treats any
        // nonzero value as true. So needSmsVerification = true writes 1, and reading 1 != 0 gives
        // true again.
        parcel.writeInt(if (needSmsVerification) 1 else 0)
        parcel.writeInt(if (needEMailVerification) 1 else 0)
        parcel.writeInt(if (isSmsVerificationEnabled) 1 else 0)
        parcel.writeInt(if (isEMailVerificationEnabled) 1 else 0)
        parcel.writeInt(if (isAgencyUser) 1 else 0)
        parcel.writeInt(if (canCreateMoreWallets) 1 else 0)
        parcel.writeInt(if (needs_additional_auth) 1 else 0)
    }

    /**
     * No file descriptors are written, so there are no content flags to report.
     */
    override fun describeContents(): Int = 0

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Parcelable
     * unparcelling looks up.
     */
    companion object CREATOR : Parcelable.Creator<UserAccount> {
        /**
         * Arguments are positional. The eight readString calls fill accountid through status in
         * declaration order, followed by the list, then minBalanceToMaintain, then the seven
         * flags.
         */
        override fun createFromParcel(parcel: Parcel): UserAccount = UserAccount(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.createStringArrayList(),
            if (parcel.readInt() != 0) parcel.readFloat() else null,
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            parcel.readInt() != 0
        )

        override fun newArray(size: Int): Array<UserAccount?> = arrayOfNulls(size)
    }
}
