package com.prinovik.purchase.models

/**
 * Paying an order (partly) from the account balance, as the order answer (CardResult.paybyAccBal) gives it:
 * whether it is offered, the account balance, the balance that must stay on the account and the cart value;
 * and the limits worked out from them: the most of the balance that may be used, and the least that must
 * still go on a credit card.
 */
data class PaybyAccBal(
    var minCreditCardDebitAmount: Double? = null,
    var maxUsableBalance: Double? = null,
    var enabled: Boolean? = null,
    var accBalance: Double? = null,
    var minBalanceToMaintain: Double? = null,
    var cartValue: Double? = null,
)
