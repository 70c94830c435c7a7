package app.purchase

import com.prinovik.purchase.models.Products

/**
 * Orders the products list: mode 0 by the backend's displayOrder, mode 1 puts favourites first.
 * ProductsUpdater sorts by 0 and then (stable) by 1, so favourites lead and each group keeps the
 * display order.
 */
class ProductComparator(private val mode: Int) : Comparator<Products> {
    override fun compare(a: Products, b: Products): Int = when (mode) {
        0 -> a.displayOrder.compareTo(b.displayOrder)
        else -> b.isAddedInFavourite.compareTo(a.isAddedInFavourite)
    }
}
