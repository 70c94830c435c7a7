package com.prinovik.purchase.models

/**
 * A payment card stored for the customer. [paymentTypeId] names the card brand (5 Visa, 6 Master Card,
 * 4 American Express, ...); [cardNumber] is the stored card's id, sent back as savedCardId when paying
 * with it; [isSelected] is the row's selection state in the saved-cards list.
 */
data class SavedCards(
    var cardNumber: Int? = null,
    var paymentTypeId: Int? = null,
    var lastFour: String? = null,
    var isSelected: Boolean = false,
)
