/*
 * Reacts to values emitted by the auto-buy view model, with an integer type choosing how the
 * untyped value is cast and applied to the settings activity. Type 0 picks the matching active
 * subscription and refreshes the UI, 1 stores the card and reloads subscriptions, and 2 toggles
 * the progress bar. Types 3 and 4 show a subscription response, and 5 shows a message string.
 * Types 3 and 5 re-enable the save button that AutoBuyClickListener disabled, and any other type
 * reloads the subscriptions.
 */
package app.webview

import android.view.View
import app.util2.AppHelper
import com.prinovik.R
import com.prinovik.autobuy.GFAutoBuySettingActivity
import com.prinovik.autobuy.model.Card
import com.prinovik.autobuy.model.Result
import com.prinovik.autobuy.model.SubscriptionResponse

class AutoBuyResultHandler constructor(
    val type: Int,
    val activity: GFAutoBuySettingActivity
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (type) {
            0 -> {
                // Pick the active subscription that belongs to the current wallet contents or product
                val result = value as List<Result>?
                if (result != null) {
                    // An empty list refreshes the screen with no subscription but leaves
                    // activity.result as it was.
                    if (result.isEmpty()) {
                        activity.updateUi(activity.walletContents, null)
                        return
                    }
                    val contents = activity.walletContents
                    // With wallet contents, a match is Active with the same wallet contents id
                    // compared as text, or, on an account-based screen with a Stored Value
                    // product, Active, account-based and without a wallet contents id.
                    val findFirst = if (contents?.identifier != null) result.find {
                        (contents.identifier == it.walletContentsId.toString() && it.status.equals("Active")) ||
                            (AppHelper.isAccountBased(activity) && it.status.equals("Active") && it.isAccountBased && it.walletContentsId == null && "Stored Value".equals(
                                activity.products?.ticketTypeDescription, true
                            ))
                    } else {
                        // Without wallet contents the products must be set, and the !! throws
                        // otherwise; only the account-based stored-value rule applies.
                        activity.products!!
                        result.find {
                            AppHelper.isAccountBased(activity) && it.status.equals("Active") && it.isAccountBased && it.walletContentsId == null && "Stored Value".equals(
                                activity.products?.ticketTypeDescription, true
                            )
                        }
                    }
                    // A null from find is stored as well, so later saves take
                    // AutoBuyClickListener's new-subscription path.
                    activity.result = findFirst
                    activity.updateUi(activity.walletContents, findFirst)
                }
            }
            1 -> {
                val card = value as Card?
                if (card != null) {
                    // A null card keeps the previous one, but subscriptions are reloaded either
                    // way.
                    activity.card = card
                }
                activity.viewModel.loadSubscriptions(activity.resources.getString(R.string.banking))
            }
            2 -> {
                val isLoading = value as Boolean
                val DEFAULT_VALUE = GFAutoBuySettingActivity.DEFAULT_VALUE

                activity.binding.progressBar.visibility = if (isLoading) View.VISIBLE else View.GONE
            }
            3 -> {
                val subscriptionResponse = value as SubscriptionResponse?
                if (subscriptionResponse != null) {
                    activity.binding.saveButton.isEnabled = true
                    // The second argument is 1 here and 2 for type 4; showSubscriptionResult
                    // decides what each means.
                    activity.showSubscriptionResult(subscriptionResponse, 1)
                    return
                }
                val DEFAULT_VALUE = GFAutoBuySettingActivity.DEFAULT_VALUE
            }
            4 -> {
                val subscriptionResponse = value as SubscriptionResponse?
                val DEFAULT_VALUE = GFAutoBuySettingActivity.DEFAULT_VALUE
                if (subscriptionResponse != null) {
                    activity.showSubscriptionResult(subscriptionResponse, 2)
                    return
                }
            }
            5 -> {
                val str = value as String?
                if (str != null) {
                    activity.binding.saveButton.isEnabled = true
                    activity.showMessage(str)
                    return
                }
                val DEFAULT_VALUE = GFAutoBuySettingActivity.DEFAULT_VALUE
            }
            else -> {
                value as String?
                activity.viewModel.loadSubscriptions(activity.resources.getString(R.string.banking))
            }
        }
    }
}
