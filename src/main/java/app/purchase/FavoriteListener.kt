package app.purchase

import com.prinovik.purchase.models.Products

/** Told by the cart adapter when a product was starred or un-starred (the screen stores the product). */
fun interface FavoriteListener {
    fun onFavoriteChanged(product: Products)
}
