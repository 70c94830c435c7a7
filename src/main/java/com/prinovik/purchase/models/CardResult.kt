package com.prinovik.purchase.models

/**
 * The payment options the backend offers for an order: whether Google Pay is on ("true"/"false"),
 * the account-balance limits (null when paying by balance is not offered) and the customer's saved
 * cards.
 */
data class CardResult(
    var googlepayEnabled: String? = null,
    var paybyAccBal: PaybyAccBal? = null,
    var savedcards: List<SavedCards>? = null,
)
