/*
 * Reopens pay-as-you-go entry when clicked. It enables the amount field and continue button,
 * checks and enables the balance checkbox, shows the amount and continue controls and hides
 * modify. It then clears accountBalanceApplied, recomputes the card state from the typed amount
 * and disables the payment options.
 */
package app.purchase

import android.view.View
import app.util2.AppUtils2
import com.prinovik.purchase.models.PaybyAccBal

class PayAsYouGoClickListener : View.OnClickListener {
    final val amount: Double
    final val balance: PaybyAccBal
    final val fragment: CardPaymentFragment

    constructor(amount: Double, purchaseFragment: CardPaymentFragment, there: PaybyAccBal) {
        this.amount = amount
        fragment = purchaseFragment
        balance = there
    }

    override fun onClick(view: View) {
        val fragmentPurchaseTicketRespondBinding = fragment.binding!!
        fragmentPurchaseTicketRespondBinding.payAsYouGoEditText.setEnabled(true)
        fragmentPurchaseTicketRespondBinding.continueButton.setEnabled(true)
        fragmentPurchaseTicketRespondBinding.useBalanceCheckBox.setChecked(true)
        fragmentPurchaseTicketRespondBinding.useBalanceCheckBox.setEnabled(true)
        AppUtils2.setVisible(fragmentPurchaseTicketRespondBinding.amountLayout, true)
        AppUtils2.setVisible(fragmentPurchaseTicketRespondBinding.continueButton, true)
        AppUtils2.setVisible(fragmentPurchaseTicketRespondBinding.modifyButton, false)
        fragment.accountBalanceApplied = false
        // Recomputes with the order amount, the amount read from the field and the stored balance.
        fragment.updateCreditCardState(
            amount, AppUtils2.getAmountFromEditText(fragmentPurchaseTicketRespondBinding.payAsYouGoEditText),
            balance
        )
        fragment.setChildrenEnabled(fragmentPurchaseTicketRespondBinding.paymentOptionsLayout, false)
    }
}
