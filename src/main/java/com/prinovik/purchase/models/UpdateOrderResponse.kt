/*
 * Holds the update-order reply as Gson parses it: the outer message, status and success flag, plus
 * a nested Result with the priced order and its items. Only Result and its OrderItem implement
 * Parcelable, so it is the Result, not the whole reply, that can go into a Bundle. Each writes its
 * fields by position, and each CREATOR reads them back in the same order.
 */
package com.prinovik.purchase.models

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Reply of the update-order call. result carries the priced order (travels in a Bundle under
 * "INTENT_DATA"): its items with their discounts, the promo code and the order's discount.
 */
@Keep
data class UpdateOrderResponse(
    @SerializedName("message")
    var message: String? = null,
    @SerializedName("result")
    var result: Result? = null,
    @SerializedName("status")
    var status: String? = null,
    @SerializedName("success")
    var success: Boolean = false
) {
    /**
     * Result is a data class, so results with equal fields, item lists included, compare equal.
     * The order of its five constructor parameters is also the order in which createFromParcel
     * passes the values.
     */
    @Keep
    data class Result(
        @SerializedName("orderId")
        var orderId: String? = null,
        @SerializedName("promoCode")
        var promoCode: String? = null,
        @SerializedName("discountAmount")
        var discountAmount: Double? = null,
        @SerializedName("totalAmount")
        var totalAmount: Double? = null,
        @SerializedName("orderItems")
        var orderItems: List<OrderItem>? = null
    ) : Parcelable {
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(orderId)
            parcel.writeString(promoCode)
            // writeValue stores a type tag with each value, so a null discount or total comes back
            // as null instead of 0.0. readValue then needs the cast back to Double?.
            parcel.writeValue(discountAmount)
            parcel.writeValue(totalAmount)
            // A null item list is written as length -1, which createTypedArrayList reads back as
            // null. A non-null list is rebuilt item by item through OrderItem.CREATOR.
            parcel.writeTypedList(orderItems)
        }

        override fun describeContents(): Int = 0

        /**
         * Naming the companion CREATOR exposes it to Android as the static CREATOR field the
         * framework looks up.
         */
        companion object CREATOR : Parcelable.Creator<Result> {
            override fun createFromParcel(parcel: Parcel): Result = Result(
                parcel.readString(),
                parcel.readString(),
                parcel.readValue(Double::class.java.classLoader) as Double?,
                parcel.readValue(Double::class.java.classLoader) as Double?,
                parcel.createTypedArrayList(OrderItem.CREATOR)
            )

            override fun newArray(size: Int): Array<Result?> = arrayOfNulls(size)
        }
    }

    /** One priced item of the order. */
    @Keep
    data class OrderItem(
        @SerializedName("offeringId")
        var offeringId: Int? = null,
        @SerializedName("quantity")
        var quantity: Int? = null,
        @SerializedName("price")
        var price: Double? = null,
        @SerializedName("discountAmount")
        var discountAmount: Double? = null
    ) : Parcelable {
        /**
         * Every field is nullable, so each one goes through writeValue; writeInt or writeDouble
         * could not carry a null.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeValue(offeringId)
            parcel.writeValue(quantity)
            parcel.writeValue(price)
            parcel.writeValue(discountAmount)
        }

        override fun describeContents(): Int = 0

        companion object CREATOR : Parcelable.Creator<OrderItem> {
            /**
             * Reads offeringId, quantity, price and discountAmount in write order, which is also
             * the constructor's parameter order.
             */
            override fun createFromParcel(parcel: Parcel): OrderItem = OrderItem(
                parcel.readValue(Int::class.java.classLoader) as Int?,
                parcel.readValue(Int::class.java.classLoader) as Int?,
                parcel.readValue(Double::class.java.classLoader) as Double?,
                parcel.readValue(Double::class.java.classLoader) as Double?
            )

            override fun newArray(size: Int): Array<OrderItem?> = arrayOfNulls(size)
        }
    }
}
