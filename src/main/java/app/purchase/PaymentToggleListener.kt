/*
 * Reacts to the use-balance toggle. When checked, it shows the amount and continue controls,
 * prefills the field with "$" and the usable balance to two decimals, and recomputes the card
 * state with that balance. It then locks the payment options and method button. When unchecked, it
 * restores the full amount, re-enables the options, clears payments on the update-order request
 * and resends it, and rewrites the pay text.
 */
package app.purchase

import android.os.Build
import android.text.Html
import android.widget.CompoundButton
import android.widget.TextView
import app.text.StringUtils
import app.util2.AppUtils2
import com.prinovik.R
import com.prinovik.purchase.models.PaybyAccBal

class PaymentToggleListener : CompoundButton.OnCheckedChangeListener {
    final val amount: Double
    final val balance: PaybyAccBal
    final val fragment: CardPaymentFragment

    constructor(amount: Double, purchaseFragment: CardPaymentFragment, here: PaybyAccBal) {
        this.amount = amount
        fragment = purchaseFragment
        balance = here
    }

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        val fragmentPurchaseTicketRespondBinding = fragment.binding!!
        AppUtils2.setVisible(fragmentPurchaseTicketRespondBinding.amountLayout, isChecked)
        AppUtils2.setVisible(fragmentPurchaseTicketRespondBinding.continueButton, isChecked)
        if (isChecked) {
            fragmentPurchaseTicketRespondBinding.payAsYouGoEditText.setEnabled(true)
            fragmentPurchaseTicketRespondBinding.payAsYouGoEditText.setText(
                StringBuilder().append("$").append(AppUtils2.formatTwoDecimals(balance.maxUsableBalance)).toString()
            )
            fragmentPurchaseTicketRespondBinding.continueButton.setEnabled(true)
            val balance: PaybyAccBal = balance
            fragment.updateCreditCardState(
                amount,
                balance.maxUsableBalance ?: 0.0,
                balance
            )
            fragment.setChildrenEnabled(fragmentPurchaseTicketRespondBinding.paymentOptionsLayout, false)
            fragmentPurchaseTicketRespondBinding.paymentMethodButton.setEnabled(false)
        } else {
            val purchaseViewModel = fragment.viewModel
            purchaseViewModel.totalAmount.value = amount
            fragment.setChildrenEnabled(fragmentPurchaseTicketRespondBinding.paymentOptionsLayout, true)
            // balanceLayout is hidden only on this path, because isChecked is false here.
            AppUtils2.setVisible(fragmentPurchaseTicketRespondBinding.balanceLayout, isChecked)
            val checkAccountBalanceRequest = purchaseViewModel.updateOrderRequest
            // Clearing payments removes the balance payment from the order before it is sent again
            // with the walletId preference.
            checkAccountBalanceRequest.payments = null
            purchaseViewModel.updateOrderRequest = checkAccountBalanceRequest
            purchaseViewModel.updateOrder(
                checkAccountBalanceRequest,
                AppUtils2.getPreferenceString(fragment.requireContext(), "walletId")
            )
            fragmentPurchaseTicketRespondBinding.paymentMethodButton.setEnabled(true)
            fragment.accountBalanceApplied = false
            val string = fragment.getString(R.string.pay_minute_amount)
            var string2: String
            // The amount shown is the discounted total when a promo code is applied, and otherwise
            // the INTENT_DATA argument. With no arguments, null is passed to the formatter.
            if (fragment.promoCodeApplied) {
                string2 = AppUtils2.formatTwoDecimals(purchaseViewModel.discountedTotal)
            } else {
                val arguments = fragment.arguments
                string2 = AppUtils2.formatTwoDecimals(arguments?.getDouble("INTENT_DATA"))
            }
            val string3 = fragment.getString(
                R.string.pay_minute_action, StringUtils.combine(string, string2)
            )
            // API 24 and above use fromHtml with the legacy mode flag, and older versions use the
            // one-argument form.
            val str = if (Build.VERSION.SDK_INT >= 24) Html.fromHtml(string3, Html.FROM_HTML_MODE_LEGACY) else Html.fromHtml(
                string3
            )
            fragmentPurchaseTicketRespondBinding.payAmountText.setText(str, TextView.BufferType.SPANNABLE)
        }
    }
}
