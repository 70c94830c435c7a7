/*
 * Handles the two click actions of the checkout screen, chosen by the action number given at
 * construction. Action 0 applies the account balance. It parses the amount text and stores a total
 * that includes the fee in the view model. When that total reaches the minimum charge and the
 * device is connected, it sends an order update built from the selected products. Any other action
 * starts payment: Google Pay through a JSON payment request, other options through a web payment
 * screen, and a zero total through a complete-order page in that same screen.
 * CheckoutResultHandler reads the isWalletEnabled flag set here to decide what a response does.
 */
package app.purchase

import android.os.Bundle
import android.util.Log
import android.view.View
import app.base.BaseActivity
import app.base.ConnectivityActivity
import app.util2.AppHelper
import app.util2.AppUtils2
import app.wallet.GooglePayRequests
import app.wallet.GooglePayConstants
import com.prinovik.purchase.models.UpdateOrderRequest
import com.google.android.gms.wallet.AutoResolveHelper
import com.google.android.gms.wallet.PaymentDataRequest
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.Optional
import com.prinovik.R

class CheckoutClickListener(val fragment: CheckoutFragment, val action: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        // shippingAddress is the same CheckoutFragment as fragment; the two names are used
        // interchangeably below.
        val shippingAddress = fragment
        when (action) {
            0 -> {
                if (shippingAddress.accountBalanceApplied) {
                    // Set before the request goes out, so that a non-null order response navigates
                    // back instead of applying discounts; CheckoutResultHandler clears it again.
                    shippingAddress.isWalletEnabled = true

                    // Example: "$ 25.00" becomes "25.00"; text that still fails to parse throws
                    // NumberFormatException, which is caught below.
                    val removeAllNonNumeric = shippingAddress.binding!!.amountText.text.toString()
                        .replace(" ", "").replace("$", "")
                    var totalAmount = 0.0
                    try {
                        if (removeAllNonNumeric.toDouble() > 0) {
                            val processingAmount = AppUtils2.getZentalioString(shippingAddress.requireContext(), "fixedAmount")
                            val processingPercent = AppUtils2.getZentalioString(shippingAddress.requireContext(), "percentageOfSaleAmount")
                            // The total is the processing fee, computed from the fixed and
                            // percentage settings, plus the amount rounded by roundDecimal; for a
                            // zero or negative amount the previous total is kept.
                            shippingAddress.viewModel.totalAmount.value =
                                CheckoutFragment.calculateFeeAmount(
                                    removeAllNonNumeric.toDouble(),
                                    processingAmount, processingPercent
                                ) + AppUtils2.roundDecimal(removeAllNonNumeric.toDouble(), true)
                        }
                        // This runs whenever the amount parses, even when it is not positive, so
                        // the local total reads whatever total the view model holds at that point.
                        shippingAddress.viewModel.feeAmount.value = shippingAddress.viewModel.selectedAmount.value
                        totalAmount = shippingAddress.viewModel.totalAmount.value ?: 0.0
                    } catch (e: NumberFormatException) {
                        // an unparsable amount leaves the total at zero
                    }
                    // A total below minimumCharge, including the zero left by a parse failure,
                    // navigates back without contacting the server.
                    if (totalAmount >= shippingAddress.minimumCharge) {
                        shippingAddress.viewModel.errorLiveData.value = null
                        if ((shippingAddress.activity as ConnectivityActivity).ensureConnected()) {
                            fragment.viewModel.updateOrderRequest = UpdateOrderRequest(
                                items = shippingAddress.viewModel.products.value!!.map {
                                    if (it.totalSelections!! > 0)
                                        UpdateOrderRequest.OrderItem(offeringId = it.offeringId.toString(), totalSelections = it.totalSelections)
                                    else UpdateOrderRequest.OrderItem(
                                        offeringId = it.offeringId.toString(), unitAmount = it.price
                                    )
                                },
                                promoCode = shippingAddress.promoCode
                            )
                            // An empty promo code is sent as null rather than as an empty string.
                            if (fragment.viewModel.updateOrderRequest.promoCode.isNullOrEmpty()) {
                                fragment.viewModel.updateOrderRequest.promoCode = null
                            }
                            fragment.viewModel.updateOrder(
                                request = fragment.viewModel.updateOrderRequest,
                                walletId = AppUtils2.getZentalioString(shippingAddress.context, "walletId")
                            )
                        }
                    } else {
                        shippingAddress.navigateBack()
                    }
                } else {
                    shippingAddress.navigateBack()
                }
            }
            else -> {
                // The checks run in order. Offline shows a network alert, and isReady true shows
                // the Google Pay not-loaded error; only then does the total pick the path. A
                // negative total matches no branch, so the click does nothing.
                if (!AppUtils2.isOnline(shippingAddress)) {
                    (shippingAddress.context as BaseActivity).showAlert(
                        shippingAddress.getString(R.string.information),
                        shippingAddress.getString(R.string.network_error),
                        false
                    )
                } else if (shippingAddress.isReady) {
                    shippingAddress.showErrorDialog(shippingAddress.resources.getString(R.string.google_pay_not_loaded))
                } else if ((shippingAddress.viewModel.totalAmount.value ?: 0.0) > 0.0) {
                    if (shippingAddress.optionsKey == "GooglePay") {
                        val orderAmount = (fragment.viewModel.totalAmount.value ?: 0.0).toString()
                        // A new payments client is created on each Google Pay click and kept on
                        // the fragment for the load call below.
                        shippingAddress.paymentsClient =
                            GooglePayRequests.createPaymentsClient(shippingAddress.requireActivity())

                        // The fragment must be attached: a null context leaves this value null,
                        // and the !! below then throws. A JSONException while building yields an
                        // empty Optional, so the payment sheet is not shown.
                        val optionalPaymentDataRequest = shippingAddress.context?.let { context ->
                            try {
                                val paymentDataRequest = JSONObject()
                                    .put("apiVersion", GooglePayConstants.API_VERSION)
                                    .put("apiVersionMinor", 0)
                                val cardPaymentMethod = GooglePayRequests.buildCardPaymentMethod(context)
                                paymentDataRequest.put(
                                    "allowedPaymentMethods",
                                    JSONArray().put(cardPaymentMethod)
                                )
                                val transaction =
                                    GooglePayRequests.buildTransactionInfo(
                                        context, orderAmount
                                    )
                                paymentDataRequest.put("transactionInfo", transaction)
                                paymentDataRequest.put(
                                    "merchantInfo", GooglePayRequests
                                        .buildMerchantInfo(context)
                                )
                                // The payment sheet also asks for a shipping address, limited to
                                // the single country code from AppHelper and without a phone
                                // number.
                                paymentDataRequest.put("shippingAddressRequired", true)
                                val params = JSONObject()
                                params.put("phoneNumberRequired", false)
                                params.put(
                                    "allowedCountryCodes",
                                    JSONArray(listOf(AppHelper.getCountryCode(context)))
                                )
                                paymentDataRequest.put("shippingAddressParameters", params)
                                Optional.of(paymentDataRequest)
                            } catch (e: JSONException) {
                                Optional.empty<JSONObject>()
                            }
                        }

                        // isOptionEmpty is true when a request was built, and only then is the
                        // sheet shown.
                        val isOptionEmpty = optionalPaymentDataRequest?.isPresent!!
                        if (isOptionEmpty) {
                            val request =
                                PaymentDataRequest.fromJson(optionalPaymentDataRequest!!.get().toString())
                            val requestJson = request.toJson()
                            if (!AppHelper.isBlank(requestJson) && requestJson != null) {
                                Log.e("DATA Req", requestJson)
                            }
                            // AutoResolveHelper shows the Google Pay sheet and returns its outcome
                            // to the activity's onActivityResult under request code 991.
                            shippingAddress.paymentsClient?.loadPaymentData(request)
                                ?.let { task ->
                                    AutoResolveHelper.resolveTask(
                                        task,
                                        shippingAddress.requireActivity(),
                                        991
                                    )
                                }
                        }
                    } else {
                        // Other payment options open PaymentWebFragment with only the options key;
                        // adding it to the back stack lets back return to checkout.
                        val bundle = Bundle()
                        bundle.putString("optionsKey", shippingAddress.optionsKey)
                        val paymentFragment = PaymentWebFragment()
                        paymentFragment.arguments = bundle
                        val supportFragmentManager = shippingAddress.requireActivity().supportFragmentManager
                        val transaction = supportFragmentManager.beginTransaction()
                        transaction.replace(R.id.fragment_container, paymentFragment, null)
                        transaction.addToBackStack(null)
                        transaction.commit()
                    }
                } else if ((shippingAddress.viewModel.totalAmount.value ?: 0.0) == 0.0) {
                    // A zero total needs no payment, so the order is completed by a web page
                    // instead.
                    val orderId = AppUtils2.getZentalioString(shippingAddress.requireContext(), "order_id")
                    val completeOrderIntent = PaymentWebFragment()
                    val bundle = Bundle()
                    val context = shippingAddress.requireContext()
                    // Trailing slashes are trimmed so that the path joins the base URL with
                    // exactly one slash.
                    val url = AppHelper.ensureHttpsScheme(context.getString(R.string.base_url)).trimEnd('/')
                    // Guests use the anonymous complete-order path with the guest wallet id;
                    // signed-in users use the regular path with the stored wallet id.
                    val intentData = if (AppHelper.isGuestUser) {
                        val tenant = context.getString(R.string.tenant)
                        val walletId = AppUtils2.getGuestWalletId(context)
                        "$url/services/data-api/mobile/payment/anonymous/completeorder?tenant=$tenant&orderId=$orderId&walletId=$walletId"
                    } else {
                        val tenant = context.getString(R.string.tenant)
                        val walletId = AppUtils2.getZentalioString(
                            context,
                            "walletId",
                        )
                        "$url/services/data-api/mobile/payment/completeorder?tenant=$tenant&orderId=$orderId&walletId=$walletId"
                    }
                    bundle.putString("INTENT_DATA", intentData)
                    completeOrderIntent.arguments = bundle
                    val supportFragmentManager = shippingAddress.requireActivity().supportFragmentManager
                    val transaction = supportFragmentManager.beginTransaction()
                    transaction.replace(R.id.fragment_container, completeOrderIntent, null)
                    transaction.addToBackStack(null)
                    transaction.commit()
                    shippingAddress.viewModel.completeOrderLiveData.value = false
                }
            }
        }
    }
}
