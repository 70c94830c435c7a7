package com.prinovik.purchase.viewmodel

import app.purchase2.PaymentMethod
import com.prinovik.purchase.models.SavedCards

/** The purchase flow's payment state types. */
class PurchaseViewModel {

    /** The payment chosen for the order: how it is paid and, for a saved card, which card. */
    data class PaymentOption(
        var paymentType: PaymentMethod,
        var selectedSavedCards: SavedCards? = null,
    )
}
