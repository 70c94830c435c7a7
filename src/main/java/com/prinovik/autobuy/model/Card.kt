package com.prinovik.autobuy.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * A payment card as a subscription names it: the saved card's number (its id at the payment
 * service) and the last four digits shown to the user. It travels between screens as the
 * "INTENT_DATA" extra.
 */
@Keep
data class Card(
    @SerializedName("cardNumber")
    var cardNumber: String? = null,
    @SerializedName("lastFour")
    var lastFour: String = "",
    @SerializedName("cardType")
    var cardType: String? = null,
    @SerializedName("paymentTypeId")
    var paymentTypeId: Int? = null
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(cardNumber)
        parcel.writeString(lastFour)
        parcel.writeString(cardType)
        parcel.writeValue(paymentTypeId)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Card> {
        override fun createFromParcel(parcel: Parcel): Card = Card(
            parcel.readString(),
            parcel.readString().orEmpty(),
            parcel.readString(),
            parcel.readValue(Int::class.java.classLoader) as Int?
        )

        override fun newArray(size: Int): Array<Card?> = arrayOfNulls(size)
    }
}
