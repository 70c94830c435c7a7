/*
 * Called with a value from observed LiveData, and sets up the purchase screen's amount range and
 * pay button. Kind 1 takes the product list, puts the first product into the shared ObjectRef, and
 * only then starts observing the view model's balance with a kind 0 instance that shares the same
 * ref. Kind 0 reads stored balance strings through AppUtils2. It either hides payment when the
 * stored balance has reached its limit, or sets the fragment's minimumBalance and maximumBalance,
 * saves the product's offering id and designator, and shows the range and pay button.
 */
package app.purchase

import android.view.View
import app.util2.AppHelper
import app.util2.AppUtils2
import com.prinovik.R
import com.prinovik.purchase.models.Products
import kotlin.jvm.internal.Ref

// Kind 0 reacts to a balance update, kind 1 to the loaded product list.
class BalanceObserver private constructor(
    private val kind: Int,
    private val selectedProduct: Ref.ObjectRef<Any?>,
    private val fragment: PurchaseFragment
) : (Any?) -> Unit {
    /**
     * The two constructors differ only in argument order. Fragment first gives kind 0, and
     * ObjectRef first gives kind 1.
     */
    constructor(fragment: PurchaseFragment, selectedProduct: Ref.ObjectRef<Any?>) :
        this(0, selectedProduct, fragment)

    constructor(selectedProduct: Ref.ObjectRef<Any?>, fragment: PurchaseFragment) :
        this(1, selectedProduct, fragment)

    override fun invoke(value: Any?) {
        when (kind) {
            // Balance update
            0 -> {
                val balance: Float? = (value as Number?)?.toFloat()
                val balanceLimit: Float =
                    AppUtils2.getZentalioString(fragment.requireContext(), "account_balance_limit")
                        .toFloat()
                val maximum_balance: Float =
                    AppUtils2.getZentalioString(fragment.requireContext(), "account_balance")
                        .toFloat()
                // An account-based fragment whose stored balance is at or above the stored limit
                // gets no pay button and no balance section, and pendingFlag is cleared.
                if (maximum_balance >= balanceLimit && fragment.isAccountBased) {
                    fragment.pendingFlag = false
                    fragment.binding!!.payButton.visibility = View.GONE
                    fragment.binding!!.balanceLayout.visibility = View.GONE
                } else {
                    if (!AppHelper.isGuestUser) {
                        val balanceText: String =
                            AppUtils2.getCurrencyFormat().format(maximum_balance)
                        fragment.binding!!.balanceText.text = (balanceText)
                        fragment.binding!!.balanceLayout.visibility = View.VISIBLE
                    }
                    if (fragment.isAccountBased) {
                        if ((selectedProduct.element as Products?)?.customValueEanbled == true) {
                            // The product's maxCustomValue is capped at maximumAmount. With
                            // maximumAmount 300, a product maximum of 500 gives 300 and 200 gives
                            // 200. A null maximum compares as 0 and then falls back to the fixed
                            // large constant.
                            fragment.maximumBalance =
                                if (((selectedProduct.element as Products?)?.maxCustomValue
                                        ?: 0f) > fragment.maximumAmount
                                )
                                    fragment.maximumAmount
                                else
                                    ((selectedProduct.element as Products?)?.maxCustomValue
                                        ?: 2.1474836E9f)
                            fragment.minimumBalance =
                                (selectedProduct.element as Products?)?.minCustomValue
                                    ?: 0F
                        } else {
                            // Without custom values, the range runs from the stored
                            // account_balance_limit_min to account_balance_limit, and the
                            // minimum-balance view is shown.
                            val balanceLimitMin: Float =
                                AppUtils2.getZentalioString(
                                    fragment.requireContext(), "account_balance_limit_min"
                                ).toFloat()
                            fragment.maximumBalance = balanceLimit
                            fragment.minimumBalance = balanceLimitMin
                            fragment.binding!!.minBalanceView.visibility = View.VISIBLE
                        }
                    } else {
                        // Fragments that are not account based get a range from 0 to the fixed
                        // large constant, with the minimum-balance view hidden.
                        fragment.maximumBalance = 2.1474836E9f
                        fragment.minimumBalance = 0F
                        fragment.binding!!.minBalanceView.visibility = View.GONE
                    }

                    // These casts need a non-null product. On the kind 1 path the element is set
                    // before this observer is registered. The saved offering id is read back by
                    // PurchaseClickListener when it builds a custom-amount product.
                    AppUtils2.saveZentalioString(
                        fragment.requireActivity(),
                        "payAsYouGO_ID_purchase",
                        (selectedProduct.element as Products).offeringId.toString()
                    )
                    AppUtils2.saveZentalioString(
                        fragment.requireActivity(),
                        "Designator",
                        (selectedProduct.element as Products).designator.toString()
                    )
                    fragment.binding!!.productDescription.text =
                        (selectedProduct.element as Products).productDescription

                    // The range label shows both bounds with two decimals, so it matches the range
                    // that AmountTextWatcher2 checks.
                    fragment.binding!!.rangeText.text = fragment.getString(
                        R.string.price_range_,
                        AppUtils2.formatTwoDecimals(fragment.minimumBalance),
                        AppUtils2.formatTwoDecimals(fragment.maximumBalance)
                    )

                    fragment.binding!!.rangeText.isSelected = true
                    // pendingFlag is true only on this path, where a range and product have been
                    // set. The pay button is still hidden for guest users.
                    fragment.pendingFlag = true
                    if (!AppHelper.isGuestUser) {
                        fragment.binding!!.payButton.visibility = View.VISIBLE
                    }
                }
            }
            // Product list loaded
            else -> {
                // A null or empty list clears pendingFlag and hides the pay button, and no balance
                // observer is registered.
                val products = value as List<Products>?
                if (!products.isNullOrEmpty()) {
                    selectedProduct.element = products[0]
                    // Only the first product is used. The balance observer is registered only
                    // after the shared ref holds it.
                    fragment.viewModel.balance.observe(fragment.viewLifecycleOwner,
                        LiveDataObserver(0, BalanceObserver(fragment, selectedProduct)))
                } else {
                    fragment.pendingFlag = false
                    fragment.binding!!.payButton.visibility = View.GONE
                }
            }
        }
    }
}
