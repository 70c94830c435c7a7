package com.prinovik.purchase.models

/** How a wallet is funded; the checkout summary names it (NONE hides the row). */
enum class PaymentType {
    CASH,
    CREDIT_CARD,
    RIDER_CARD,
    ACCOUNT_BALANCE,
    OTHER,
    NONE,
}
