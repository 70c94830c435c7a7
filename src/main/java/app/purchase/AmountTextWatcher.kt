/*
 * Keeps the amount field of the card payment screen in a dollar format and checks the amount
 * against the account balance. On each text change it puts a "$" in front of the typed text and
 * cuts the decimals to two places. It then reads the amount back from the field and compares it
 * with the largest usable balance. Over that limit it disables continue and shows an error.
 * Otherwise it hides the error and passes the amount to the fragment to update the card state.
 */
package app.purchase

import android.text.Editable
import android.text.Selection
import android.text.TextWatcher
import app.base.BaseActivity
import app.util2.AppUtils2
import com.prinovik.purchase.models.PaybyAccBal
import androidx.core.content.ContextCompat as ContextCompatHelper
import com.prinovik.R

class AmountTextWatcher(
    val availableAmount: Double,
    val fragment: CardPaymentFragment,
    val accountBalance: PaybyAccBal,
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable) {
        // Text without a leading "$", such as "12", is rewritten to "$12", and the cursor is
        // placed at the end.
        val beFormatted = s.toString().startsWith("$", false)
        if (!beFormatted) {
            val typed = s.toString()
            fragment.binding!!.amountInput.setText("$")
            fragment.binding!!.amountInput.append(typed)
            val editable = fragment.binding!!.amountInput.text
            Selection.setSelection(editable, fragment.binding!!.amountInput.text.length)
        }

        // Example: "$ 12.345" loses the sign, trims to "12.345" and splits into "12" and "345";
        // three decimals are more than two, so the field becomes "$ 12.34".
        val original = s.toString().replace("$", "")
        val parts = original.trim().split(".")

        if (parts.isNotEmpty()) {
            if (parts.size > 1) {
                val decimalPart = parts[1]
                if (decimalPart.length > 2) {
                    val formatted = parts[0] + "." + decimalPart.subSequence(0, 2)
                    fragment.binding!!.amountInput.setText("$ " + formatted)
                    val editable = fragment.binding!!.amountInput.text
                    Selection.setSelection(editable, fragment.binding!!.amountInput.text.length)
                }
            }

            val enteredAmount = AppUtils2.getAmountFromEditText(fragment.binding!!.amountInput)
            // A null maxUsableBalance counts as 0.0, so any positive amount then takes the error
            // path.
            if (enteredAmount > (accountBalance.maxUsableBalance ?: 0.0)) {
                fragment.binding!!.errorText.setTextColor(
                    ContextCompatHelper.getColor(fragment.binding!!.errorText.context, R.color.colorFailedState)
                )
                fragment.binding!!.continueButton.setEnabled(false)
                AppUtils2.setVisible(fragment.binding!!.errorText, true)
                val message = (fragment.activity as BaseActivity)
                    .helpTextResponse
                    ?.getHelpTextName("max_payable_via_account_balance_error")
                // A help text found by name is used first, with its literal "$maxUsableBalance"
                // token replaced by the formatted limit; a null or empty help text falls back to
                // the string resource.
                fragment.binding!!.errorText.text =
                    if (message.isNullOrEmpty()) {
                        fragment.getString(
                            R.string.max_payable_via_account_balance_message,
                            AppUtils2.getCurrencyFormat().format(accountBalance.maxUsableBalance),
                        )
                    } else {
                        message.replace(
                            "\$maxUsableBalance",
                            AppUtils2.getCurrencyFormat().format(accountBalance.maxUsableBalance),
                        )
                    }
            } else {
                val currentAmount = AppUtils2.getAmountFromEditText(fragment.binding!!.amountInput)
                // A usable amount again: Apply comes back and the error goes.
                fragment.binding!!.continueButton.setEnabled(true)
                AppUtils2.setVisible(fragment.binding!!.errorText, false)
                fragment.updateCreditCardState(availableAmount, currentAmount, accountBalance)
            }
        }
    }
}
