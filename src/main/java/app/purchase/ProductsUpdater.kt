/*
 * Handles each value that a purchase fragment's observers receive, and the mode decides how the
 * response is read: 0 is a product list to show, 1 is a product list that either starts loading or
 * rebuilds the cart, 2 is an order result, 3 is a loading flag, and anything else is an error
 * string. On first use, mode 1 registers a mode 0 instance on productsLive, so the loaded list
 * reaches the adapter through mode 0. Every branch works on the same fragment's binding, view
 * model, products and cart, and a null cart is what tells mode 1 that no list has been shown yet.
 */
package app.purchase

import android.app.AlertDialog
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.base.BaseActivity
import app.purchase2.ErrorHandler
import app.error.LoggingExceptionHandler
import app.purchase2.LoadListLambda
import app.purchase2.LoadOtherListLambda
import app.trip.address.EditorActionListener
import app.util2.AppUtils2
import adapter.ProductListAdapter
import com.prinovik.purchase.models.CreateOrderResponse
import com.prinovik.purchase.models.Products
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch
import com.prinovik.R

class ProductsUpdater(val fragment: PurchaseFragment, val mode: Int) : Function1<Any?, Unit> {
    override fun invoke(response: Any?) {
        when {
            mode == 0 -> {
                // The response is cast without a check. sortedWith is stable, so after the second
                // pass the order from ProductComparator(1) wins, and ties keep the order from
                // ProductComparator(0).
                @Suppress("UNCHECKED_CAST")
                val products = response as List<Products>?
                if (!products.isNullOrEmpty()) {
                    // Sort the products in two passes
                    fragment.products = products.sortedWith(ProductComparator(0)).sortedWith(ProductComparator(1))

                    // A failure while building the adapter is only printed, which leaves whatever
                    // list was shown before in place.
                    try {
                        fragment.cart = ProductListAdapter(fragment.requireContext(), fragment.products as MutableList<Products>, fragment, fragment)

                        fragment.binding!!.recyclerView.layoutManager = LinearLayoutManager(fragment.activity)
                        fragment.binding!!.recyclerView.adapter = fragment.cart
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    // A null or empty list shows the payment error only when pendingFlag is
                    // exactly false.
                    if (fragment.pendingFlag == false) fragment.showErrorDialog(fragment.resources.getString(R.string.payment_error_msg))
                }
            }
            mode == 1 -> {
                // This is the same unchecked cast as in mode 0, but here the list only decides
                // whether to go on.
                @Suppress("UNCHECKED_CAST")
                val products = response as List<Products>?
                if (!products.isNullOrEmpty()) {
                    // Fetch all prices and relevant data and call observeViewModel()
                    if (fragment.cart == null) {
                        // A null cart means no list has been shown yet, so this path sets up
                        // observation and starts the two loads instead of rebuilding the cart.
                        try {
                            fragment.observeViewModel()

                            // Start both loads on the view model's scope
                            fragment.viewModel.run {
                                viewModelScope.launch(ErrorHandler(CoroutineExceptionHandler.Key), block = LoadListLambda(this))
                                viewModelScope.launch(LoggingExceptionHandler(CoroutineExceptionHandler.Key), block = LoadOtherListLambda(this))
                            }

                            // Observing with viewLifecycleOwner removes this observer when the
                            // view is destroyed. The list LoadListLambda loads arrives in productsLive.
                            fragment.viewModel.productsLive.observe(fragment.viewLifecycleOwner, Observer(ProductsUpdater(fragment, 0)))
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    else {
                        // Selected products go in first, so their selection counts survive the
                        // merge.
                        val mergedList = ArrayList<Products>()

                        // Add selected products
                        val selectedProductsList = fragment.viewModel.selectedProductsLiveData.value
                        if (selectedProductsList != null) {
                            mergedList.addAll(selectedProductsList)
                        }

                        // The check is case-sensitive: the field is cleared unless some selected
                        // product has exactly the description "Pay as you go" and a price above
                        // zero.
                        if ((mergedList.isEmpty() || mergedList.none { product ->
                                product.productDescription.equals("Pay as you go", ignoreCase = false) && product.price > 0
                            }))
                            fragment.binding!!.amountEditText.setText("")    //If no PAYG pass selected, make PAYG topup field default to empty.

                        // Add remaining products from products table if not already in the merged list
                        (fragment.products as MutableList<Products>).forEach { product ->
                            val exists = mergedList.any { product.productId.equals(it.productId, ignoreCase = false) }
                            // A product is added only when no merged product has the same
                            // productId, compared case-sensitively. For example, selected A and B
                            // plus table products A, B and C give A, B, C.
                            if (!exists) {
                                // This writes to the product objects held in the fragment's
                                // products, so their counts change there too.
                                product.totalSelections = 0 // Set totalSelections to 0 for new products
                                mergedList.add(product)
                            }
                        }

                        // The adapter gets a copy that leaves out ticketTypeId "1", while
                        // cartLiveData gets the full merged list, so those products stay in
                        // cartLiveData but are not listed.
                        @Suppress("UNCHECKED_CAST")
                        val excludedList = (mergedList.clone() as ArrayList<Products>).filter { product ->
                            product.ticketTypeId != "1"
                        } as MutableList<Products>

                        fragment.cart = ProductListAdapter(fragment.requireContext(), excludedList, fragment, fragment)

                        fragment.binding!!.recyclerView.layoutManager = LinearLayoutManager(fragment.activity)
                        fragment.binding!!.recyclerView.adapter = fragment.cart

                        fragment.getTotal()

                        fragment.viewModel.cartLiveData.value = mergedList

                        // formatTotal returns text, and text that is not a plain number counts as
                        // 0.0, so no confirm dialog appears.
                        val totalAmount = try {
                            fragment.formatTotal(fragment.products).toFloat()
                        } catch (e: NumberFormatException) {
                            0.0f
                        }

                        // With maximumAmount 100 and a parsed total of 120.0, the confirm dialog
                        // shows, and validateAmount still runs afterwards.
                        if (totalAmount > fragment.maximumAmount) {
                            fragment.showConfirmDialog()
                        }
                        fragment.validateAmount()

                        fragment.observeViewModel()

                        fragment.formatTotal(fragment.products)
                    }
                } else {
                    fragment.showErrorDialog(fragment.resources.getString(R.string.payment_error_msg))
                }

                // These lines run after both branches and after the error dialog, so the amount
                // field is wired up whatever the list held.
                fragment.binding!!.amountEditText.addTextChangedListener(fragment.refreshListener)
                fragment.binding!!.amountEditText.setOnEditorActionListener(EditorActionListener(fragment, 3))
                // totalText puts the minimum and maximum amounts, each formatted to two decimals,
                // into the terms text.
                fragment.binding!!.totalText.text = fragment.getString(R.string.terms_and_conditions, AppUtils2.formatTwoDecimals(fragment.minimumAmount), AppUtils2.formatTwoDecimals(fragment.maximumAmount))
            }
            mode == 2 -> {
                // A null response returns at once, and that is what the null reset at the end of
                // this branch sends to observers.
                val order = response as CreateOrderResponse? ?: return

                if (!order.success)
                {
                    (fragment.activity as BaseActivity).dismissProgress(false)
                    // On failure the progress is hidden, and the OK button uses DismissListener
                    // mode 2, which dismisses the dialog and finishes the activity.
                    AlertDialog.Builder(fragment.activity).setTitle(fragment.resources.getString(R.string.oops))
                        .setMessage(fragment.resources.getString(R.string.something_went_wrong))
                        .setNegativeButton(R.string.ok, DismissListener(fragment, 2)).show()
                } else {
                    // The order id is stored and then read back for ORDER_ID, so the bundle
                    // carries the stored value.
                    AppUtils2.saveZentalioString(fragment.requireContext(), "order_id", order.result.toString())
                    fragment.viewModel.orderId = order.result.toString()

                    val dataIntent = Bundle()
                    dataIntent.putDouble("INTENT_DATA", AppUtils2.roundDecimal(fragment.viewModel.totalAmount.value, true))
                    dataIntent.putString("ORDER_ID", AppUtils2.getZentalioString(fragment.requireContext(), "order_id"))
                    // A total of 0.0 with two selected products opens CheckoutFragment. A total of
                    // 0.0 with none selected, or any nonzero total, opens CardPaymentFragment.
                    val cardPaymentFragment = if (fragment.getTotal() == 0.0f && fragment.getSelectedProducts().size > 0) CheckoutFragment() else CardPaymentFragment()
                    cardPaymentFragment.arguments = dataIntent
                    // Adding the transaction to the back stack lets Back return to this fragment.
                    fragment.requireActivity().supportFragmentManager.beginTransaction().replace(R.id.fragment_container, cardPaymentFragment).addToBackStack(null).commit()
                    // Clearing the value keeps the order from being handed again to an observer
                    // that attaches later.
                    fragment.viewModel.orderCreatedLiveData.value = null
                }
            }
            mode == 3 -> {
                // The response is a loading flag: true shows the progress dialog and false hides
                // it.
                if (response as Boolean) {
                    (fragment.activity as BaseActivity).showProgressDialog()
                } else {
                    (fragment.activity as BaseActivity).dismissProgress(false)
                }
            }
            else -> {
                // Any non-null error string shows a generic message, and the string's own text is
                // not displayed.
                if (response as String? != null) {
                    fragment.showErrorDialog(fragment.getString(R.string.error_occurred))
                }
            }
        }
    }
}
