/*
 * Writes the name and then the value to a Parcel. CREATOR, a WalletContentsCreator in mode 1,
 * reads both strings back in the same order.
 */
package com.prinovik.ticketing.models

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import creators.WalletContentsCreator

/**
 * One named attribute of a wallet item (kept in the item's AttributeBundle).
 */
@Keep
class Attribute(
    @SerializedName("Name")
    var name: String? = null,
    @SerializedName("Value")
    var value: String? = null
) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeString(value)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Attribute> = WalletContentsCreator(1)
    }
}
