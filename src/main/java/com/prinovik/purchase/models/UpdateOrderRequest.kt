package com.prinovik.purchase.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Body of the update-order call: the order's items, a promo code and how it is paid. Callers name
 * the item list either orderItems or items; both fill the one "orderItems" field.
 */
@Keep
class UpdateOrderRequest(
    orderItems: List<OrderItem>? = null,
    @SerializedName("promoCode")
    var promoCode: String? = null,
    @SerializedName("payments")
    var payments: List<Payment>? = null,
    items: List<OrderItem>? = null
) {
    @SerializedName("orderItems")
    var orderItems: List<OrderItem>? = orderItems ?: items

    /**
     * One item: the offering and either a count (quantity, also given as totalSelections) or the
     * amount of a value product (price, also given as unitAmount).
     */
    @Keep
    class OrderItem(
        offeringIds: String? = null,
        quantity: Int? = null,
        price: Double? = null,
        offeringId: String? = null,
        totalSelections: Int? = null,
        unitAmount: Float? = null
    ) {
        @SerializedName("offeringId")
        var offeringId: String? = offeringIds ?: offeringId

        @SerializedName("quantity")
        var quantity: Int? = quantity ?: totalSelections

        @SerializedName("price")
        var price: Double? = price ?: unitAmount?.toDouble()
    }

    /** A part of the payment: its amount and the payment type, e.g. "ACCOUNT_BALANCE". */
    @Keep
    data class Payment(
        @SerializedName("amount")
        var amount: Double?,
        @SerializedName("paymentType")
        var paymentType: String?
    )
}
