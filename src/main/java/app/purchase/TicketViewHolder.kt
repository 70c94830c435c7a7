package app.purchase

import com.prinovik.purchase.models.Products

/** Told by the cart adapter when the count of a product changed (the products screen re-checks its total). */
fun interface TicketViewHolder {
    fun onQuantityChanged(product: Products)
}
