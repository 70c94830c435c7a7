/*
 * Reacts to edits of an amount field in a way chosen by kind, casting target to a different type
 * for each kind. Kind 0 works in onTextChanged on a PurchaseFragment: it stores the parsed amount,
 * colours the field by range and balance limit, may show a dialog, then calls validateAmount. Kind
 * 1 works in afterTextChanged on a GFAutoBuySettingActivity and cuts the amount to two decimal
 * places. Kind 3 and all other kinds except 0, 1 and 2 pass the new text to a callback, and kind 2
 * does nothing.
 */
package app.purchase

import android.text.Editable
import android.text.Selection
import android.text.TextWatcher
import android.widget.EditText
import app.util2.AppUtils2
import com.prinovik.R
import com.prinovik.autobuy.GFAutoBuySettingActivity

class AmountTextWatcher2(
    private val target: Any,
    private val kind: Int
) : TextWatcher {
    private fun onTextChangeBegin(start_: Int, before_: Int, count_: Int, text: CharSequence) {}
    private fun onTextChangeStep(start_: Int, before_: Int, count_: Int, text: CharSequence) {}
    private fun onTextChangeEnd(start_: Int, before_: Int, count_: Int, text: CharSequence) {}
    private fun onTextChangeTail(start_: Int, before_: Int, count_: Int, text: CharSequence) {}
    private fun onTextChangeCommit(start_: Int, before_: Int, count_: Int, text: CharSequence) {}
    private fun onEditableChanged(editable: Editable?) {}

    override fun afterTextChanged(editable: Editable?) {
        when (kind) {
            // Kind 0 acts only in onTextChanged.
            0 -> return
            1 -> {
                // Worked example: "12.345" splits into "12" and "345", and the three-digit decimal
                // part becomes "12.34". Text with one or two decimals is left as it is.
                val trimString = editable.toString().trim()
                val stringSplit = trimString.split(".")
                if (stringSplit.isNotEmpty()) {
                    if (stringSplit.size > 1) {
                        val amountDecimal = stringSplit[1]
                        if (amountDecimal.length > 2) {
                            // The part after the second decimal digit is dropped, not rounded. The
                            // new text has only two decimals, so running through this branch again
                            // leaves it unchanged.
                            val finalAmount =
                                stringSplit[0].toString() + "." + amountDecimal.subSequence(0, 2)
                            (
                                    (target as GFAutoBuySettingActivity)
                                        .binding.amountRow.dao as EditText
                                    ).setText(finalAmount)
                            // setText resets the cursor, so it is moved to the end of the new
                            // text. For "12.34" it goes to position 5.
                            Selection.setSelection(
                                (
                                        target.binding.amountRow.dao as EditText
                                        ).text,
                                    (
                                            target.binding.amountRow.dao as EditText
                                            ).text.toString().length
                            )
                            return
                        }
                    }
                }
            }
            2 -> return
            // The target must be a (String) -> Unit for kind 3. It receives the whole text after
            // each change.
            3 -> (target as (String) -> Unit)(editable.toString())
            else -> {
                (target as DispatchCallback)(editable.toString())
                return
            }
        }
    }

    override fun beforeTextChanged(newText: CharSequence?, start_: Int, before_: Int, count_: Int) {
        when (kind) {
            0 -> return
            1 -> return
            else -> return
        }
    }

    override fun onTextChanged(newText: CharSequence, start_: Int, before_: Int, count_: Int) {
        when (kind) {
            // Purchase
            0 -> {
                target as PurchaseFragment
                // Text that does not parse as a Float, such as an empty field, counts as 0.
                val amount =
                    try { target.binding!!.amountInput.text.toString().toFloat() } catch (e: java.lang.NumberFormatException) {0f}

                (target).enteredAmount = amount
                // The checks are ordered. Zero shows the plain background, an amount outside
                // minimumBalance..maximumBalance shows the error background, and only an in-range
                // amount on an account-based fragment is checked against the stored limit.
                if (target.enteredAmount == 0f) {
                    target.binding!!.amountField.setBackgroundResource(R.drawable.field_bg)
                } else if (!(target.minimumBalance <= amount && amount <= target.maximumBalance)) {
                    target.binding!!.amountField.setBackgroundResource(R.drawable.field_error_bg)
                } else if (target.isAccountBased) {
                    val balanceLimit: Float =
                        AppUtils2.getZentalioString(target.requireContext(), "account_balance_limit")
                            .toFloat()
                    val maximum_balance: Float =
                        AppUtils2.getZentalioString(target.requireContext(), "account_balance")
                            .toFloat()
                    // Worked example: a stored balance of 40 and a limit of 100 with 70 entered
                    // gives 110, which is over the limit, so the error background is shown.
                    if (maximum_balance + target.enteredAmount > balanceLimit) {
                        target.binding!!.amountField.setBackgroundResource(R.drawable.field_error_bg)
                    } else {
                        target.binding!!.amountField.setBackgroundResource(R.drawable.field_bg)
                    }
                } else {
                    target.binding!!.amountField.setBackgroundResource(R.drawable.field_bg)
                }
                // This runs on every text change, apart from the background choice. The dialog
                // appears again for each edit while the amount stays above maximumAmount.
                if (target.enteredAmount != 0f && target.enteredAmount > target.maximumAmount) {
                    target.showMessageDialog(
                        target.resources.getString(R.string.unable_to_add_balance),
                        target.getString(
                            R.string.please_use_autoload_for_amounts_over,
                            target.maximumAmount.toString()
                        )
                    )
                }
                target.validateAmount()
                return
            }
            1 -> return
            else -> return
        }
    }
}
