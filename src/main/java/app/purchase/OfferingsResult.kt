package app.purchase

/**
 * What the products screen's product load delivered: the products with their total, or a failure
 * with its message.
 */
sealed class OfferingsResult {
    data class Products(
        val productsList: List<com.prinovik.purchase.models.Products>,
        val totalAmount: String,
    ) : OfferingsResult()

    data class Error(val message: String?) : OfferingsResult()
}
