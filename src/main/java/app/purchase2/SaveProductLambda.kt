/*
 * Writes the given product through the product DAO of the view model's repository database, and
 * sets no loading flag or error message itself.
 */
package app.purchase2

import com.prinovik.base.data.local.AppDatabase
import com.prinovik.purchase.models.Products
import kotlinx.coroutines.CoroutineScope

/**
 * Saves [product] into the local database.
 */
internal class SaveProductLambda(
    private val viewModel: PaymentViewModel,
    private val product: Products,
) : suspend (CoroutineScope) -> Unit {
    /**
     * Nothing is caught here, so an insert failure or a database that is not an AppDatabase throws
     * to whoever launched this block.
     */
    override suspend operator fun invoke(scope: CoroutineScope) {
        val repository = viewModel.repository
        (repository.database as AppDatabase).productDao().insert(product)
    }
}
