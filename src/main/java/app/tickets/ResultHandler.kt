/*
 * Acts as a one-argument callback whose constructor kind decides how an untyped result reaches the
 * owning fragment. Kind 0 treats it as a product list that is sorted, turned into capped- and
 * bonus-ride data on the view model, and shown in the list view. Any other kind treats it as
 * wallet contents, whose remaining value becomes the balance.
 */
package app.tickets

import android.widget.ListView
import app.util2.AppUtils2
import com.prinovik.purchase.models.Products
import com.prinovik.ticketing.models.WalletContents
import java.util.Collections

class ResultHandler(
    private val owner: ActivationFragment,
    private val kind: Int
) : (Any?) -> Unit {
    override fun invoke(data: Any?) {
        when (kind) {
            0 -> {
                val products = data as List<Products>?
                if (products.isNullOrEmpty()) return

                val comparator = compareBy<Products> { it.displayOrder }
                // Sorts in place by ascending displayOrder, so the caller's list is reordered too;
                // for example, orders 3, 1, 2 become 1, 2, 3.
                Collections.sort(products, comparator)
                for (product in products) {
                    owner.viewModel.cappedRideData = owner.viewModel.repository.buildCappedRideData(products)
                    owner.viewModel.bonusRideData = owner.viewModel.repository.buildBonusRideData(products)
                }

                if (owner.activity != null) {
                    val adapter = ProductAdapter(owner, owner.requireActivity(), products as MutableList<Products>)
                    (owner.binding!!.listView as ListView).setAdapter(adapter)
                }
            }

            else -> {
                val walletContents = data as WalletContents? ?: return
                // Wallet data is dropped when the fragment is detached or the saved account type
                // equals Account-Based, ignoring case.
                if (owner.activity != null &&
                    !AppUtils2.getZentalioString(owner.requireActivity(), "account_Type")
                        .equals("Account-Based", ignoreCase = true)
                ) {
                    owner.walletContents = walletContents
                    owner.viewModel.balance.setValue(walletContents.valueRemaining)
                }
            }
        }
    }
}
