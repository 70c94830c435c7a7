/*
 * Acts as one callback type for a card payment fragment, picking its behaviour from an integer
 * branch fixed at construction. Each branch casts the untyped argument to the type it expects and
 * then updates the fragment's binding, view model and fields. Branch 0 handles the card setup
 * result: it starts a Google Pay readiness check, builds the account balance panel and loads saved
 * cards. It also registers further listeners, including another instance of this class on branch
 * 2. The other branches handle biometric outcomes, order updates, progress flags and error
 * messages, and the last one recomputes totals after a promo or order update. Most branches
 * dereference tempBinding with !!, so the callback must run while the fragment's view exists.
 */
package app.purchase

import android.os.Build
import android.text.Html
import android.util.Log
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import app.purchase2.PaymentMethod
import app.util2.AppHelper
import app.util2.AppUtils2
import app.wallet.GooglePayConstants
import app.wallet.GooglePayRequests
import com.prinovik.R
import app.base.BaseActivity
import app.biometric.BiometricResult as Result
import com.prinovik.purchase.PurchaseStepsActivity
import com.prinovik.purchase.models.CardResult
import com.prinovik.purchase.models.SavedCards
import com.prinovik.purchase.models.UpdateOrderResponse
import com.prinovik.purchase.viewmodel.PurchaseViewModel
import com.google.android.gms.tasks.Task
import com.google.android.gms.wallet.IsReadyToPayRequest
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.text.NumberFormat
import java.util.Locale
import java.util.Optional

/**
 * Branch values 0 through 4 each have their own arm in invoke. Any other value falls to the else
 * arm, which handles order and promo results.
 */
class PaymentCallback(
    private val fragment: CardPaymentFragment,
    private val branch: Int
) : ((Any?) -> Unit) {

    /**
     * The argument is untyped because one class serves observers of different LiveData types.
     * Pairing a branch with the wrong value type throws ClassCastException at that branch's cast.
     */
    override fun invoke(p1: Any?) {
        when (branch) {
            0 -> {
                // This is a nullable cast, so a null value passes through and reaches the fallback
                // at the end of this arm instead of failing.
                val result = p1 as CardResult?

                (fragment.activity as BaseActivity).dismissProgress(false)
                // When the result is null, Google Pay, balance and saved-card setup are all
                // skipped, and only the credit card option is forced.
                if (result != null) {
                    // The flag arrives as a string and is lowercased first, so "TRUE" or "True"
                    // also enable Google Pay. Null or any other text takes the credit card
                    // fallback.
                    if (result.googlepayEnabled?.lowercase() == "true") {
                        // The readiness check runs only from API 24 (N) upward.
                        // java.util.Optional, used inside this block, is only available from that
                        // level.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                            // The client is kept on the fragment so the isReadyToPay call below,
                            // and later payment code, use the same instance.
                            fragment.paymentsClient = GooglePayRequests.createPaymentsClient(
                                fragment.requireActivity()
                            )
                            val context = fragment.context
                            // The context is null when the fragment is detached. In that case no
                            // readiness request is built and the user gets no feedback.
                            if (context != null) {
                                // Build the IsReadyToPay request JSON
                                val isReadyToPayJson: Optional<JSONObject> = try {
                                    // The request holds the API version constant, minor version 0
                                    // and an allowedPaymentMethods array with exactly one card
                                    // method.
                                    val isReadyToPayRequest = JSONObject()
                                        .put("apiVersion", GooglePayConstants.API_VERSION)
                                        .put("apiVersionMinor", 0)
                                    isReadyToPayRequest.put(
                                        "allowedPaymentMethods",
                                        JSONArray().put(GooglePayRequests.buildCardPaymentMethod(context))
                                    )
                                    Optional.of(isReadyToPayRequest)
                                } catch (e: JSONException) {
                                    // A JSONException leaves the Optional empty, so the readiness
                                    // check is skipped without any message.
                                    Optional.empty()
                                }
                                if (isReadyToPayJson.isPresent) {
                                    // The wallet library parses the request from its string form,
                                    // so the JSON built above must match that schema.
                                    val request =
                                        IsReadyToPayRequest.fromJson(isReadyToPayJson.get().toString())
                                    // The task is viewed as Task<Any> so the generic
                                    // CallbackAdapter (id 0) can take it. The adapter also
                                    // receives the task itself to read the outcome once it
                                    // completes.
                                    @Suppress("UNCHECKED_CAST")
                                    val task = fragment.paymentsClient?.isReadyToPay(request) as Task<Any>?

                                    task?.addOnCompleteListener(
                                        CallbackAdapter(0, fragment, task)
                                    )
                                }
                            }
                        } else {
                            // Below API 24 the user is told Google Pay is unsupported, and the
                            // screen falls back to the credit card option exactly as when the flag
                            // is off.
                            Toast.makeText(
                                fragment.requireContext(),
                                fragment.getString(R.string.google_pay_not_supported_this_device),
                                Toast.LENGTH_LONG
                            ).show()
                            fragment.tempBinding!!.creditCardRadio.isChecked = true
                            fragment.viewModel.selectedPaymentOption =
                                PurchaseViewModel.PaymentOption(PaymentMethod.CreditCard)
                            // toMutableList makes a new list but keeps the same card objects, so
                            // clearing isSelected also clears it on the items in
                            // fragment.savedCards.
                            val updatedCards = fragment.savedCards?.toMutableList()
                            updatedCards?.forEach { it.isSelected = false }
                            fragment.savedCardsAdapter?.apply {
                                // If no saved cards exist yet, the adapter gets an empty list
                                // rather than keeping stale rows.
                                cards = updatedCards ?: arrayListOf()
                                notifyDataSetChanged()
                            }
                        }
                    } else {
                        // Google Pay is not enabled: fall back to the credit card option
                        fragment.tempBinding!!.creditCardRadio.isChecked = true
                        fragment.viewModel.selectedPaymentOption =
                            PurchaseViewModel.PaymentOption(PaymentMethod.CreditCard)
                        // Unselect all saved cards and notify adapter
                        val updatedCards = fragment.savedCards?.toMutableList()
                        updatedCards?.forEach { it.isSelected = false }
                        fragment.savedCardsAdapter?.apply {
                            cards = updatedCards ?: arrayListOf()
                            notifyDataSetChanged()
                        }
                    }
                    // Handle payByAccBal logic

                    if (result.paybyAccBal != null) {
                        val payByAccBal = result.paybyAccBal
                        // Only an explicit true enables the balance panel. Null or false leads to
                        // the else branch below, which hides the panel and re-enables the card
                        // inputs.
                        if (payByAccBal?.enabled == true) {
                            // Any missing amount counts as 0.0, so an absent minimum means the
                            // whole balance is usable.
                            val accBalance = payByAccBal.accBalance ?: 0.0
                            val minBalance = payByAccBal.minBalanceToMaintain ?: 0.0
                            val cartValueAmount = payByAccBal.cartValue ?: 0.0

                            // Usable balance is the smaller of (balance minus required minimum)
                            // and the cart value. Example: balance 50, minimum 10, cart 30 gives
                            // min(40, 30) = 30. Balance 15 with minimum 20 gives -5, because
                            // nothing here clamps at zero.
                            val usableAccBalance =
                                minOf(accBalance - minBalance, cartValueAmount)
                            // This goes to standard output, not to Log.
                            println("usableAccBalance: $usableAccBalance")
                            // The value is written back onto the shared payByAccBal object. The
                            // toggle, apply, pay-as-you-go and text-watcher listeners created
                            // below receive that same object.
                            payByAccBal.maxUsableBalance = usableAccBalance

                            (AppUtils2.setVisible(
                                fragment.tempBinding!!.payAsYouGoButton,
                                false
                            ))
                            // The pay-as-you-go button is hidden while the balance panel, its
                            // options and the apply button are shown.
                            AppUtils2.setVisible(fragment.tempBinding!!.accountBalanceLayout, true)
                            AppUtils2.setVisible(fragment.tempBinding!!.accountBalanceOptions, true)
                            AppUtils2.setVisible(
                                fragment.tempBinding!!.applyBalanceButton,
                                true
                            )

                            // Both hint texts come from server help text by key. They are null
                            // when the activity has no help text loaded, which triggers the
                            // string-resource fallbacks.
                            val useAccountBalanceText =
                                (fragment.activity as BaseActivity).helpTextResponse?.getHelpTextName(
                                    "use_account_balance_hint"
                                )
                            val useAccountBalanceExplainedText =
                                (fragment.activity as BaseActivity).helpTextResponse?.getHelpTextName(
                                    "use_maximum_account_balance_hint"
                                )

                            // Format the account balance as currency
                            val formatter = NumberFormat.getCurrencyInstance(Locale.US)
                            val accountViewModel = fragment.viewModel
                            // The balance shown in the switch label is read from stored app data,
                            // not from accBalance above. Any parse failure, such as a non-numeric
                            // string, shows 0.
                            val accountBalanceSaved = try {
                                AppUtils2.getZentalioString(
                                    accountViewModel.context,
                                    "account_balance"
                                ).toFloat()
                            } catch (e: Exception) {
                                0f
                            }
                            // A US currency formatter turns 1234.5 into "$1,234.50".
                            val formattedAmount = formatter.format(accountBalanceSaved)
                            // The help text's literal "$accountBalance" placeholder is replaced.
                            // The backslash keeps Kotlin from treating it as a string template.
                            val accountBalanceDesc =
                                if (!useAccountBalanceText.isNullOrEmpty()) {
                                    useAccountBalanceText.replace(
                                        "\$accountBalance",
                                        formattedAmount
                                    )
                                } else {
                                    // If there is no help text, the string resource fills in the
                                    // formatted balance instead.
                                    fragment.getString(
                                        R.string.accBalanceDesc,
                                        formattedAmount
                                    )
                                }
                            fragment.tempBinding!!.useAccountBalanceSwitch.apply {

                                text =
                                    accountBalanceDesc
                            }

                            val formatter2 = NumberFormat.getCurrencyInstance(Locale.US)
                            val formattedAmount2 = formatter2.format(minBalance)
                            // Two placeholders are filled. $maxUsableBalance gets a "$" plus the
                            // two-decimal value, and $minBalanceToMaintain gets the US currency
                            // form of the minimum.
                            val useAccountBalanceExplainedTextDesc =
                                if (!useAccountBalanceExplainedText.isNullOrEmpty()) {
                                    var modifiedText = useAccountBalanceExplainedText
                                    modifiedText = modifiedText.replace(
                                        "\$maxUsableBalance",
                                        "\$" + AppUtils2.formatTwoDecimals(payByAccBal.maxUsableBalance)
                                    )
                                    modifiedText = modifiedText.replace(
                                        "\$minBalanceToMaintain",
                                        formattedAmount2
                                    )
                                    modifiedText
                                } else {
                                    ""
                                }
                            // If the server gives no explanation text, the hint falls back to a
                            // resource that shows only the formatted minimum balance.
                            if (useAccountBalanceExplainedTextDesc.isNotEmpty()) {
                                fragment.tempBinding!!.accountBalanceHint.apply {


                                    text =useAccountBalanceExplainedTextDesc

                                }
                            } else {
                                fragment.tempBinding!!.accountBalanceHint.apply {

                                    text = fragment.getString(
                                        R.string.accountBalanceHint,
                                        formattedAmount2
                                    )
                                }
                            }

                            // 2. Get cartValue (total) from ViewModel
                            val cartValue: Double = fragment.viewModel.totalAmount.value ?: 0.0
                            // 3. Set up binding and initial state
                            fragment.tempBinding!!.balanceAmountInput.isEnabled = true
                            // The panel starts with the switch on and both the input and the apply
                            // button enabled, while the pay button starts disabled.
                            fragment.tempBinding!!.applyBalanceButton.isEnabled = true
                            fragment.tempBinding!!.useAccountBalanceSwitch.isChecked = true
                            fragment.tempBinding!!.useAccountBalanceSwitch.isEnabled = true
                            fragment.tempBinding!!.payButton.isEnabled = false
                            // Set the initial edit text value and text
                            val initialText =
                                "\$" + AppUtils2.formatTwoDecimals(payByAccBal.maxUsableBalance)
                            // The amount field is prefilled with "$" followed by the usable
                            // balance, so the watcher added below must accept that prefix.
                            fragment.tempBinding!!.balanceAmountInput.setText(initialText)
                            // 5. Set initial UI state
                            fragment.updateCreditCardState(
                                cartValue, payByAccBal.maxUsableBalance
                                    ?: 0.0, payByAccBal
                            )

                            // 6. Disable other views
                            fragment.setChildrenEnabled(fragment.tempBinding!!.creditCardLayout, false) // Disable credit card container

                            // 7. Set up listener
                            val paymentToggleListener =
                                PaymentToggleListener(
                                    cartValue,
                                    fragment,
                                    payByAccBal
                                )
                            // The listeners get the cart value read from the view model at this
                            // moment, as a plain Double. A later change to totalAmount is not
                            // passed to them.
                            fragment.tempBinding!!.useAccountBalanceSwitch.setOnCheckedChangeListener(paymentToggleListener)

                            // The apply button uses ClickHandler action 0 with the same
                            // payByAccBal object.
                            fragment.tempBinding!!.applyBalanceButton.setOnClickListener(
                                ClickHandler(
                                    0,
                                    fragment,
                                    payByAccBal
                                )
                            )

                            fragment.tempBinding!!.payAsYouGoButton.setOnClickListener(
                                PayAsYouGoClickListener(
                                    cartValue,
                                    fragment,
                                    payByAccBal
                                )
                            )
                            // A branch-2 instance of this class observes order updates for the
                            // view's lifetime. Each time this path runs, another observer is
                            // added.
                            fragment.viewModel.updateOrderResponse.observe(
                                fragment.viewLifecycleOwner,
                                PaymentCallback(
                                    fragment,
                                    2
                                )
                            )
                            // The watcher shares the cart snapshot and payByAccBal object with the
                            // other listeners registered above.
                            fragment.tempBinding!!.balanceAmountInput.addTextChangedListener(
                                AmountTextWatcher(
                                    cartValue,
                                    fragment,
                                    payByAccBal
                                )
                            )
                        } else {
                            // payByAccBal is null or not enabled: hide the layout
                            fragment.tempBinding!!.accountBalanceLayout.setVisibility(View.GONE)
                            // Enable all children
                            fragment.setChildrenEnabled(fragment.tempBinding!!.creditCardLayout, true)
                        }
                    } else {
                        // payByAccBal is null or not enabled: hide the layout
                        fragment.tempBinding!!.accountBalanceLayout.setVisibility(View.GONE)
                        // Enable all children
                        fragment.setChildrenEnabled(fragment.tempBinding!!.creditCardLayout, true)
                    }

                    // Only a non-empty list replaces fragment.savedCards. A null or empty list
                    // keeps whatever cards were already there.
                    if (result.savedcards != null && result.savedcards!!.isNotEmpty()) {
                        fragment.savedCards = result.savedcards as MutableList<SavedCards>
                        fragment.setupSavedCards(result.savedcards as MutableList<SavedCards>)
                    }
                } else {
                    // Handle case where result is null
                    fragment.tempBinding!!.creditCardRadio.isChecked = true
                    // With no result at all, the screen takes the same credit card fallback used
                    // when Google Pay is unavailable.
                    fragment.viewModel.selectedPaymentOption =
                        PurchaseViewModel.PaymentOption(PaymentMethod.CreditCard)
                    val updatedCards = fragment.savedCards?.toMutableList()
                    updatedCards?.forEach { it.isSelected = false }
                    fragment.savedCardsAdapter?.apply {
                        cards = updatedCards ?: arrayListOf()
                        notifyDataSetChanged()
                    }
                }
            }
            1 -> {
                val result: Result = p1 as Result
                // savedCards is dereferenced before the outcome is checked, so a null list throws
                // even for Success or Failure.
                val savedCardRemove = fragment.savedCards!!
                when (result) {
                    is Result.Success -> {
                        // A success without a cipher in its crypto object does nothing.
                        if (result.authResult.cryptoObject?.cipher != null) {
                            Log.d(
                                "AUTH",
                                "succeed "
                            )
                            // The selected card index is passed as a query fragment in the form
                            // "&savedCardId=<index>".
                            fragment.openOptionsFragment("&savedCardId=${fragment.selectedIndex}")
                        }
                    }

                    is Result.Failure -> {
                        Log.d("AUTH", "Failure ${result.message}")
                        // A null message appears as the text "null", because a string template
                        // prints null that way.
                        AppUtils2.showToast(fragment.requireActivity(), "${result.message}")
                    }

                    is Result.Error -> {
                        Log.d("AUTH", "Error ${result.errorCode}-> ${result.error}")
                        // A biometric error leads to the email dialog, which is given the saved
                        // card list.
                        fragment.showEmailDialog(savedCardRemove)
                    }
                }
            }
            2 -> {
                // This branch serves as the order-update observer registered in branch 0.
                val result: UpdateOrderResponse? = p1 as UpdateOrderResponse?
                if (result != null) {
                    fragment.tempBinding!!.balanceAmountInput.isEnabled = false
                    // Resetting the LiveData to null stops the same response from being handled
                    // again. The observer is notified with that null, which the check above
                    // ignores.
                    fragment.viewModel.updateOrderResponse.value = null
                }
            }
            3 -> {
                // A null flag is ignored. True shows the progress dialog and false dismisses it.
                val show = p1 as Boolean?
                show?.let {
                    if (it) {
                        (fragment.activity as BaseActivity).showProgressDialog()
                    } else {
                        (fragment.activity as BaseActivity).dismissProgress(false)
                    }
                }
            }
            4 -> {
                // A null message is ignored. The cast to PurchaseStepsActivity throws if the
                // fragment is hosted by any other activity.
                val message = p1 as String?
                if (message != null) {
                    (fragment.activity as BaseActivity).showAlert(
                        fragment.getString(R.string.text_failed),
                        message,
                        false
                    )
                    (fragment.activity as PurchaseStepsActivity).purchaseButtonActive = false
                }
            }
            else -> {
                val result: UpdateOrderResponse? = p1 as UpdateOrderResponse?
                if (result != null) {

                    // The inner result carries the discount and promo code used below.
                    val totalAmount = result.result



                    // The product list must already be loaded, otherwise !! throws.
                    val listProducts = fragment.viewModel.products.value!!

                    val total = listProducts.sumOf {
                        when {
                            // A product with zero selections and a positive price still counts as
                            // one unit. Otherwise the amount is selections times price. Examples:
                            // price 5 with 0 selections gives 5.0, price 5 with 3 selections gives
                            // 15.0, and price 0 with 0 selections gives 0. A null totalSelections
                            // throws.
                            it.totalSelections == 0 && it.price > 0 -> it.price.toDouble()
                            else -> (it.totalSelections!! * it.price).toDouble()
                        }
                    }

                    // The promo UI is reset to its unapplied state first, and the discount branch
                    // then overrides it. This way a removed promo does not leave the applied look
                    // behind.
                    AppUtils2.setVisible(fragment.tempBinding!!.promoAppliedLayout, false)
                    fragment.tempBinding!!.applyPromoText.setText(R.string.promo_code_apply)
                    fragment.tempBinding!!.promoCodeInput.isEnabled = true
                    val color = ContextCompat.getColor(fragment.requireContext(), R.color.lightRed)
                    fragment.tempBinding!!.applyPromoCard.setCardBackgroundColor(color)


                    // A non-null discount is the only sign that a promo was applied.
                    if (totalAmount?.discountAmount != null) {
                        fragment.promoCodeApplied = true
                        // A null promo code would be stored as the text "null".
                        fragment.promoCode = "${totalAmount.promoCode}"



                        AppUtils2.setVisible(fragment.tempBinding!!.promoAppliedLayout, true)
                        val promoString: String = fragment.getString(R.string.promo_code_applied)
                        fragment.tempBinding!!.applyPromoText.setText(promoString)
                        fragment.tempBinding!!.promoCodeInput.setEnabled(false)
                        val color1 = ContextCompat.getColor(fragment.requireContext(), R.color.greenGraph)
                        fragment.tempBinding!!.applyPromoCard.setCardBackgroundColor(color1)


                        // Both the sum and the discount are rounded before subtracting. For
                        // example, products summing 20.0 with a 5.0 discount give 15.0, which is
                        // rounded again and stored.
                        val roundedTotal = AppUtils2.roundDecimal(total, true)
                        val roundedDiscount =
                            AppUtils2.roundDecimal(totalAmount.discountAmount!!, true)


                        val finalAmount = roundedTotal - roundedDiscount
                        fragment.viewModel.finalAmount = AppUtils2.roundDecimal(finalAmount, true)
                        // Setting totalAmount notifies its observers, so any screen bound to it
                        // shows the discounted total.
                        fragment.viewModel.totalAmount.value = AppUtils2.roundDecimal(finalAmount, true);

                        val promoAppliedText = fragment.getString(
                            R.string.promo_code_applied_desc,
                            fragment.promoCode
                        )
                        fragment.tempBinding!!.promoAppliedText.text = promoAppliedText

                        // The discount line is the total label followed by the two-decimal
                        // discount.
                        val discountText = fragment.getString(R.string.total_label) +
                            AppUtils2.formatTwoDecimals(totalAmount.discountAmount!!)
                        fragment.tempBinding!!.discountText.text = discountText

                        val totalText = fragment.getString(R.string.total_label) +
                            AppUtils2.formatTwoDecimals(fragment.viewModel.finalAmount)

                        fragment.tempBinding!!.discountedTotalText.text = totalText

                        // The total_amount resource contains HTML, so the result is parsed with
                        // the mode available on each API level.
                        val htmlTotalText = fragment.getString(
                            R.string.total_amount,
                            fragment.getString(R.string.total_label) +
                                AppUtils2.formatTwoDecimals(fragment.viewModel.finalAmount)
                        )


                        val htmlTextSpannable =
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                // Use fromHtml for API 24 and above
                                Html.fromHtml(htmlTotalText, Html.FROM_HTML_MODE_LEGACY)
                            } else {
                                // Use fromHtml for older APIs
                                @Suppress("DEPRECATION")
                                Html.fromHtml(htmlTotalText)
                            }
                        fragment.tempBinding!!.totalAmountText.setText(htmlTextSpannable, TextView.BufferType.SPANNABLE)

                        // The subtotal still shows the undiscounted product sum.
                        val subtotalText = "\$" + AppUtils2.formatTwoDecimals(total)
                        fragment.tempBinding!!.subtotalText.setText(subtotalText)
                        fragment.discountAmount = totalAmount.discountAmount
                    } else {
                        // Without a discount, totalAmount becomes the rounded product sum and the
                        // promo state is cleared. The displayed total, however, is taken from
                        // orderTotal.
                        fragment.viewModel.totalAmount.value = AppUtils2.roundDecimal(total, true)
                        fragment.promoCodeApplied = false
                        fragment.promoCode = ""
                        fragment.discountAmount = 0.0

                        val htmlTotalText = fragment.getString(
                            R.string.total_amount,
                            fragment.getString(R.string.total_label) +
                                AppUtils2.formatTwoDecimals(fragment.viewModel.orderTotal.value)
                        )
                        val htmlTextSpannable =
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                                // Use fromHtml for API 24 and above
                                Html.fromHtml(htmlTotalText, Html.FROM_HTML_MODE_LEGACY)
                            } else {
                                // Use fromHtml for older APIs
                                @Suppress("DEPRECATION")
                                Html.fromHtml(htmlTotalText)
                            }
                        fragment.tempBinding!!.totalAmountText.setText(htmlTextSpannable, TextView.BufferType.SPANNABLE)
                    }


                    // The order result is stored whether or not a promo was applied.
                    fragment.orderResult = result.result

                    // Compare discountAmount with orderAmount
                    val discountAmount = totalAmount?.discountAmount
                    val orderAmount = fragment.orderAmount


                    // Two cases count as the promo covering the whole order: both values are null,
                    // or both are present and equal (for example 25.0 and 25.0). Then payment
                    // switches to PromoCode, the card and balance sections are hidden and paying
                    // is enabled.
                    if ((discountAmount == null && orderAmount == null) || (discountAmount != null && orderAmount != null && discountAmount == orderAmount)) {
                        // Handle the case where they are the same
                        fragment.viewModel.selectedPaymentOption =
                            PurchaseViewModel.PaymentOption(PaymentMethod.PromoCode)
                        fragment.tempBinding!!.creditCardLayout.setVisibility(View.GONE)
                        fragment.tempBinding!!.accountBalanceLayout.setVisibility(View.GONE)
                        fragment.tempBinding!!.payButton.setEnabled(true)
                    } else {
                        fragment.tempBinding!!.creditCardLayout.setVisibility(View.VISIBLE)
                        // Guest users never get the account balance section back on this path.
                        if (!AppHelper.isGuestUser) {
                            fragment.tempBinding!!.accountBalanceLayout.setVisibility(View.VISIBLE)
                        }
                        fragment.observeOrder()
                    }
                    // Resetting orderHandled lets the next order result be handled as a fresh
                    // event.
                    fragment.viewModel.orderHandled.value = null
                }
            }

        }
    }
}
