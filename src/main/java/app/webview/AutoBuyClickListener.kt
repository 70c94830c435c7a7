/*
 * Handles taps on the auto-buy settings screen, with one listener per button and an integer type,
 * fixed when the listener is built, that selects the action. Types 0 and 1 open the date picker, 2
 * closes the screen, 3 asks before disabling auto-renew, and any other type outside 0 to 4 opens
 * the payment screen. Type 4 checks the entered amount against the limits of the wallet contents
 * or product, builds a CreateSubscriptionRequest and passes it to the activity's view model. It
 * reads state that other code leaves on the activity, such as the chosen card, the expiry date and
 * the subscription found for this screen.
 */
package app.webview

import android.app.AlertDialog
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.purchase.ActionClickListener
import app.purchase.DialogDismissListener
import app.util2.AppHelper
import app.util2.AppUtils2
import com.prinovik.R
import com.prinovik.autobuy.AddORChangePaymentActivity
import com.prinovik.autobuy.GFAutoBuySettingActivity
import com.prinovik.autobuy.model.Card
import com.prinovik.autobuy.model.CreateSubscriptionRequest

class AutoBuyClickListener constructor(
    val type: Int,
    val activity: GFAutoBuySettingActivity
) : View.OnClickListener {
    override fun onClick(view: View) {
        val DEFAULT_VALUE = GFAutoBuySettingActivity.DEFAULT_VALUE
        when (type) {
            0 -> {
                activity.showDatePicker()
            }
            1 -> {
                activity.showDatePicker()
            }
            2 -> {
                activity.finish()
            }
            3 -> {
                // Asks for confirmation first; Yes hands off to ActionClickListener with code 8
                // and Cancel to DialogDismissListener with code 10, and those classes decide what
                // happens next.
                AlertDialog.Builder(activity).setTitle(activity.getString(R.string.disable_auto_renew_title))
                    .setMessage(activity.getString(R.string.disable_auto_renew_message))
                    .setPositiveButton(activity.getString(R.string.yes), ActionClickListener(activity, 8))
                    .setNegativeButton(activity.getString(R.string.cancel), DialogDismissListener(10)).create().show()
            }
            4 -> {
                // The whole save path needs a network; without one the tap only shows the network
                // error message.
                if (AppUtils2.isNetworkAvailable(activity)) {
                    var amount = 0.0
                    // A non-null activity.result means an active subscription was already matched
                    // for this screen, so this branch sends that subscription's id, while the path
                    // below passes "-5" instead.
                    if (activity.result != null) {
                        // The replenishment amount has to contain at least one digit
                        val charArray = (activity.binding.remainingRow.lock as TextView).text.toString().toCharArray()
                        // A text with no digit at all, such as letters only, shows an error dialog
                        // and sends nothing.
                        if (charArray.none { it.isDigit() }) {
                            val builder = AlertDialog.Builder(activity)
                            builder.setTitle(R.string.error)
                            builder.setMessage(R.string.amount_replenishment_error_message)
                            builder.setPositiveButton(R.string.ok_button, DialogDismissListener(11))
                            builder.create().show()
                            return
                        }
                        // Wallet contents with an identifier take precedence over a product; if
                        // neither has an id, request stays null and nothing is sent.
                        val request = if (activity.walletContents?.identifier != null) {
                            val walletContents = activity.walletContents!!
                            val date = activity.dateReplenishExpires

                            // When pendingLiveData holds true, the card chosen on this screen is
                            // used, otherwise the card stored on the existing subscription; the !!
                            // throws if the live data has no value yet.
                            val card = if (activity.viewModel.pendingLiveData.value!!) {
                                activity.card
                            } else {
                                activity.result!!.card
                            }

                            val balance: Double
                            // Type matching ignores case; stored-value contents use the typed
                            // amount as both amount and balance, while other contents take the
                            // fare as amount with balance 1.0.
                            if ("stored_value".equals(walletContents.type, true)) {
                                // Input "$ 12.50" loses the dollar sign, is trimmed to "12.50" and
                                // parses to 12.5; an empty or unparseable field leaves amount at
                                // 0.0.
                                try {
                                    val doubleValue = (activity.binding.amountRow.dao as EditText).text.toString()
                                        .replace("$", "").trim()
                                    if (doubleValue.isNotEmpty()) {
                                        amount = doubleValue.toDouble()
                                    }
                                } catch (unused: NumberFormatException) {}
                                balance = amount
                            } else {
                                amount = walletContents.fare?.toDouble()!!
                                balance = 1.0
                            }
                            // Only stored value is range-checked: with a minimum of 5 and
                            // maxBalance 200, an empty field giving 0.0 or an entry of 250 shows
                            // the message and ends the tap.
                            if ("stored_value".equals(walletContents.type, true) &&
                                (amount < walletContents.replenishValueMin.toString().toDouble() || amount > activity.maxBalance)
                            ) {
                                activity.showMessage(
                                    "Invalid value. Please enter a value between $ " + AppUtils2.formatTwoDecimals(
                                        walletContents.replenishValueMin?.toFloat()
                                    ) + " and $ " + AppUtils2.formatTwoDecimals(activity.maxBalance)
                                )
                                return
                            }
                            val accountBased = activity.result!!.isAccountBased
                            // The threshold is taken from the existing subscription and converted
                            // through its string form, so a stored 10 becomes 10.0.
                            val doubleValueThreshhold = activity.result!!.replenishThreshold.toString().toDouble()
                            // Arguments in order: card, expiry date, account-based flag, amount,
                            // threshold, balance, and the wallet contents identifier parsed as
                            // Int.
                            CreateSubscriptionRequest(
                                card!!,
                                date!!,
                                accountBased,
                                amount,
                                doubleValueThreshhold,
                                balance,
                                walletContents.identifier!!.toInt()
                            )
                        } else if (activity.products?.ticketId != null) {
                            val products = activity.products!!
                            val date2 = activity.dateReplenishExpires
                            val card = if (activity.viewModel.pendingLiveData.value!!) {
                                activity.card
                            } else {
                                activity.result!!.card
                            }
                            try {
                                val doubleValue2 = (activity.binding.amountRow.dao as EditText).text.toString()
                                    .replace("$", "").trim()
                                if (doubleValue2.isNotEmpty()) {
                                    amount = doubleValue2.toDouble()
                                }
                            } catch (unused: NumberFormatException) {}
                            // A request is built unless the product is described as Stored Value
                            // (case ignored) and the amount falls outside replenishValueMin to
                            // maxBalance; other product types skip the range check.
                            if (activity.products?.ticketId == null || !"Stored Value".equals(products.ticketTypeDescription, true) ||
                                !(amount < products.replenishValueMin.toString().toDouble() || amount > activity.maxBalance)
                            ) {
                                val accountBased2 = activity.result!!.isAccountBased
                                val doubleValueThreshhold2 = activity.result!!.replenishThreshold.toString().toDouble()
                                // For products the amount also fills the balance slot, the wallet
                                // contents id is null and the product's ticketId goes last.
                                CreateSubscriptionRequest(
                                    card!!,
                                    date2!!,
                                    accountBased2,
                                    amount,
                                    doubleValueThreshhold2,
                                    amount,
                                    null,
                                    products.ticketId
                                )
                            } else {
                                activity.showMessage(activity.getString(R.string.invalid_values, AppUtils2.formatTwoDecimals(products.replenishValueMin?.toFloat()), AppUtils2.formatTwoDecimals(activity.maxBalance)))
                                null
                            }
                        } else {
                            null
                        }

                        // Sends the request as a change to the existing subscription, identified
                        // by its subscriptionId as text.
                        if (request != null) {
                            activity.viewModel.subscribe(
                                request,
                                activity.resources.getString(R.string.banking),
                                activity.result?.subscriptionId.toString()
                            )
                        }
                        // Returning here keeps the new-subscription path below from also running.
                        return
                    }
                    // No subscription matched this screen, so a new one is built; the same digit
                    // check applies first.
                    val charArray2 = (activity.binding.remainingRow.lock as TextView).text.toString().toCharArray()
                    if (charArray2.none { it.isDigit() }) {
                        val builder = AlertDialog.Builder(activity)
                        builder.setTitle(R.string.error)
                        builder.setMessage(R.string.amount_replenishment_error_message)
                        builder.setPositiveButton(R.string.ok_button, DialogDismissListener(12))
                        builder.create().show()
                        return
                    }
                    val request = if (activity.walletContents?.identifier != null) {
                        val walletContents2 = activity.walletContents!!
                        // With no existing subscription, the threshold comes from the wallet
                        // contents themselves.
                        val threshold = walletContents2.replenishThreshold

                        val date3 = activity.dateReplenishExpires
                        val doubleValue3 = threshold.toString().toDouble()
                        val balance2: Double
                        if ("stored_value".equals(walletContents2.type, true)) {
                            try {
                                val doubleValue4 = (activity.binding.amountRow.dao as EditText).text.toString()
                                    .replace("$", "").trim()
                                if (doubleValue4.isNotEmpty()) {
                                    amount = doubleValue4.toDouble()
                                }
                            } catch (unused2: NumberFormatException) {}
                            balance2 = amount
                        } else {
                            val fare2 = walletContents2.fare

                            amount = fare2!!.toDouble()
                            balance2 = 1.0
                        }
                        // The card currently on the activity is copied into pendingCard and read
                        // back below; with no card chosen, the request is refused with a
                        // payment-method error.
                        activity.pendingCard = activity.card
                        val num = walletContents2.identifier?.toInt()
                        // Checks run in order: amount range (stored value only), then the expiry
                        // date, then the card; the first failure shows its message and yields
                        // null.
                        if ("stored_value".equals(walletContents2.type, true) &&
                            (amount < walletContents2.replenishValueMin.toString().toDouble() || amount > activity.maxBalance)
                        ) {
                            activity.showMessage(
                                activity.getString(
                                    R.string.invalid_values,
                                    AppUtils2.formatTwoDecimals(
                                        walletContents2.replenishValueMin?.toFloat()
                                    ), AppUtils2.formatTwoDecimals(activity.maxBalance)
                                )
                            )
                            null
                        } else if (date3 == null) {
                            activity.showMessage(activity.getString(R.string.expiration_date_error))
                            null
                        } else {
                            val pendingCard = activity.pendingCard
                            if (pendingCard != null) {
                                // Only the card number is carried into a fresh Card, and the
                                // account-based flag comes from AppHelper rather than from a
                                // subscription.
                                CreateSubscriptionRequest(
                                    Card(pendingCard.cardNumber), date3, AppHelper.isAccountBased(activity), amount,
                                    doubleValue3, balance2, num, null
                                )
                            } else {
                                activity.showMessage(activity.getString(R.string.payment_method_error))
                                null
                            }
                        }
                    } else if (activity.products?.ticketId != null) {
                        val products = activity.products!!

                        val date4 = activity.dateReplenishExpires
                        activity.pendingCard = activity.card
                        try {
                            val doubleValue4 = (activity.binding.amountRow.dao as EditText).text.toString()
                                .replace("$", "").trim()
                            if (doubleValue4.isNotEmpty()) {
                                amount = doubleValue4.toDouble()
                            }
                        } catch (unused3: NumberFormatException) {}
                        // Unlike the existing-subscription path, every product is range-checked
                        // here, whatever its ticket type description.
                        if (!(amount < products.replenishValueMin.toString().toDouble() || amount > activity.maxBalance)) {
                            if (date4 == null) {
                                activity.showMessage(activity.getString(R.string.expiration_date_error))
                                null
                            } else {
                                val pendingCard2 = activity.pendingCard
                                if (pendingCard2 != null) {
                                    CreateSubscriptionRequest(
                                        Card(pendingCard2.cardNumber), date4, AppHelper.isAccountBased(activity),
                                        amount, products.replenishThreshold.toString().toDouble(), amount, null, products.ticketId
                                    )
                                } else {
                                    activity.showMessage(activity.getString(R.string.payment_method_error))
                                    null
                                }
                            }
                        } else {
                            activity.showMessage(
                                "Invalid value. Please enter a value between $ " + AppUtils2.formatTwoDecimals(
                                    activity.products?.replenishValueMin?.toFloat()
                                ) + " and $ " + AppUtils2.formatTwoDecimals(activity.maxBalance)
                            )
                            null
                        }
                    } else {
                        null
                    }

                    if (request != null) {
                        // binding.saveButton is turned off here. AutoBuyResultHandler turns it back on for
                        // types 3 and 5.
                        activity.binding.saveButton.isEnabled = false
                        // "-5" stands in the subscription-id slot on this new-subscription path.
                        activity.viewModel.subscribe(
                            request,
                            activity.resources.getString(R.string.banking),
                            "-5"
                        )
                    }
                } else {
                    activity.showMessage(activity.getString(R.string.network_error))
                }
            }
            else -> {
                // Opens the payment screen through the activity's registered result launcher,
                // whose callback handles what that screen returns.
                activity.activityResultLauncher.launch(
                    Intent(
                        activity,
                        AddORChangePaymentActivity::class.java
                    )
                )
            }
        }
    }
}
