package app.purchase2

/** The ways an order can be paid; the purchase screens keep the selected one in a PaymentOption. */
enum class PaymentMethod {
    CreditCard,
    SavedCard,
    GooglePay,
    WalletBalance,
    AccountBalance,
    PromoCode,
}
