package com.prinovik.purchase.models

/**
 * Limits for paying an order (partly) from the account balance: the most of the balance that may be
 * used, and the least that must still go on a credit card.
 */
data class PaybyAccBal(
    var minCreditCardDebitAmount: Double? = null,
    var maxUsableBalance: Double? = null,
)
