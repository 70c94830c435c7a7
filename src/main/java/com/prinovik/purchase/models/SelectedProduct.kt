package com.prinovik.purchase.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * One line of a new order: the offering and either how many of it (totalSelections) or, for a
 * value product with no count, the amount (price).
 */
@Keep
data class SelectedProduct(
    @SerializedName("offeringId")
    val offeringId: String?,
    @SerializedName("totalSelections")
    val totalSelections: String?,
    @SerializedName("price")
    val price: String? = null
)
