/*
 * Handles purchase-screen clicks. Kind 0 checks the amount and submits a purchase, and any other
 * kind clears the amount field. Kind 0 parses the typed amount and the formatted total, and sends
 * a total above maximumAmount to a confirm dialog. Otherwise it puts the cart items and products
 * into the fragment's view model, adding a custom-priced product built from the typed amount when
 * one was entered. Once the total reaches minimumAmount it calls submitPurchase with a wallet id.
 * Regular users use the stored walletId and guests use their stored guest wallet id. A guest
 * without one first gets a wallet created, and a DispatchCallback watching the result is given the
 * products.
 */
package app.purchase

import android.content.Context
import android.util.Log
import android.view.View
import androidx.lifecycle.viewModelScope
import app.base.BaseActivity
import app.state.AppState
import app.util2.AppHelper
import app.util2.AppUtils2
import com.prinovik.R
import com.prinovik.purchase.models.Products
import com.prinovik.talvevex.models.Default
import com.prinovik.welsario.model.CreateWalletRequestForGuest
import java.util.ArrayList
import java.util.UUID
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

class PurchaseClickListener(
    private val fragment: PurchaseFragment,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                // Either parse failing gives 0f. An empty field therefore counts as no typed
                // amount.
                val enteredAmount =
                    try { fragment.binding!!.amountInput.text.toString().toFloat() } catch (e: java.lang.NumberFormatException) { 0f }
                val totalAmount =
                    try { fragment.formatTotal(fragment.products).toFloat() } catch (e: java.lang.NumberFormatException) { 0f }
                // With no selected products and a typed amount of 0, the click does nothing.
                if (fragment.getSelectedProducts().isNotEmpty() || enteredAmount != 0f) {
                    if (totalAmount > fragment.maximumAmount) {
                        fragment.showConfirmDialog()
                    } else if (fragment.getSelectedProducts().isNotEmpty() || enteredAmount >= 0f) {
                        fragment.cart?.items?.let { fragment.viewModel.selectedItems.value = it }
                        if (enteredAmount > 0) {
                            // Worked example: with minimumBalance 5 and 3 entered, the dialog
                            // shows the product description and "minimum price 5.00", and nothing
                            // is submitted.
                            if (enteredAmount < fragment.minimumBalance) {
                                val productDescription: String =
                                    fragment.binding!!.productDescription.text.toString()
                                val message = fragment.getString(
                                    R.string.minimum_price_is_,
                                    AppUtils2.formatTwoDecimals(fragment.minimumBalance))
                                fragment.showMessageDialog(productDescription, message)
                                return
                            }
                            // The typed amount becomes a product priced at that amount. Its
                            // offeringId is the id that BalanceObserver saved, or 0 when that
                            // string is missing or not an integer.
                            val product = Products()
                            product.ticketTypeId = "1"
                            product.productDescription =
                                fragment.binding!!.productDescription.text.toString()
                            product.totalSelections = 0
                            var poisId = 0
                            try {
                                poisId = AppUtils2.getZentalioString(fragment.requireActivity(), "payAsYouGO_ID_purchase").toInt()
                            } catch (e: java.lang.Exception) {
                            }
                            product.offeringId = poisId
                            product.price = enteredAmount
                            val selectedProducts: ArrayList<Products> =
                                fragment.getSelectedProducts()
                            selectedProducts.add(product)
                            fragment.viewModel.products.value = selectedProducts
                        } else {
                            fragment.viewModel.products.value = fragment.getSelectedProducts()
                        }
                        // getTotal is read after products are set, so it includes the custom
                        // product. The view model keeps it as the two-decimal string parsed back
                        // to a Double.
                        val amountToPay = fragment.getTotal()
                        fragment.viewModel.total = AppUtils2.formatTwoDecimals(amountToPay).toDouble()
                        // && binds tighter than ||, so a zero total passes only when products are
                        // selected. Any other total below minimumAmount ends the click with no
                        // message.
                        if (amountToPay >= fragment.minimumAmount || amountToPay == 0F && fragment.getSelectedProducts().isNotEmpty()) {
                            fragment.viewModel.errorMessage.value = null
                            val products = fragment.viewModel.products.value as List<Products>
                            if (AppUtils2.isOnline(fragment)) {
                                if (AppHelper.isGuestUser) {
                                    val guestWalletID =
                                        AppUtils2.getGuestWalletId(fragment.context)
                                    // This literal marks a guest with no stored wallet.
                                    if (guestWalletID == "No_Data_Assigned") {
                                        val viewModel = fragment.paymentViewModel
                                        val defaultConfig: Default? = AppState.defaults
                                        val sharedPref = fragment.requireContext().getSharedPreferences(
                                            "CooCoo", Context.MODE_PRIVATE
                                        )
                                        // A new device id is saved under "deviceId" in the
                                        // "CooCoo" preferences before the wallet request is built
                                        // from it.
                                        val deviceID = UUID.randomUUID().toString()
                                        sharedPref.edit().putString("deviceId", deviceID).apply()
                                        Log.d("DeviceID ", ": $deviceID")
                                        val createWalletRequestForGuest =
                                            CreateWalletRequestForGuest(deviceID)
                                        // Exceptions from createGuestWallet go to an empty handler
                                        // and are dropped.
                                        viewModel.viewModelScope.launch(CoroutineExceptionHandler { _, _ -> }) {
                                            viewModel.createGuestWallet(createWalletRequestForGuest)
                                        }
                                        // The purchase goes on in DispatchCallback once
                                        // createWalletResult emits. It receives the products
                                        // already computed here.
                                        fragment.paymentViewModel.createWalletResult.observe(fragment.viewLifecycleOwner,
                                            LiveDataObserver(
                                                0, DispatchCallback(0, fragment, products))
                                        )
                                    } else {
                                        val selectedProducts =
                                            PurchaseFragment.toSelectedProducts(products)
                                        fragment.viewModel.submitPurchase(
                                            AppUtils2.getGuestWalletId(
                                                fragment.context
                                            ), selectedProducts
                                        )
                                    }
                                } else {
                                    val selectedProducts =
                                        PurchaseFragment.toSelectedProducts(products)
                                    fragment.viewModel.submitPurchase(
                                        AppUtils2.getZentalioString(
                                            fragment.context, "walletId"
                                        ),
                                        selectedProducts
                                    )
                                }
                            } else {
                                // This cast needs the hosting activity to be a BaseActivity. When
                                // offline, nothing is submitted and only the alert is shown.
                                val activity = fragment.activity as BaseActivity
                                activity.showAlert(
                                    fragment.getString(R.string.server_error),
                                    fragment.getString(R.string.no_internet),
                                    false
                                )
                            }
                        }
                    }
                }
            }
            else -> {
                // Every kind other than 0 just empties the amount field.
                fragment.binding!!.amountInput.text.clear()
            }
        }
    }
}
