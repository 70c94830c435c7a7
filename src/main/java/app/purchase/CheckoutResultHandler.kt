/*
 * Receives view-model results for the checkout screen, and the action number fixes how the value
 * is read: 0 as an order update response, 1 as a loading flag, any other number as an alert
 * message. Null responses and null messages are ignored.
 */
package app.purchase

import app.base.BaseActivity
import com.prinovik.purchase.models.UpdateOrderResponse
import kotlin.jvm.functions.Function1
import com.prinovik.R

class CheckoutResultHandler(
    val fragment: CheckoutFragment,
    val action: Int,
) : Function1<Any?, Unit> {

    override fun invoke(value: Any?) {
        when (action) {
            0 -> {
                val result = value as UpdateOrderResponse?
                if (result != null) {
                    // isWalletEnabled marks a request that applied the balance, so its response
                    // closes the screen instead of applying discounts.
                    if (fragment.isWalletEnabled) {
                        fragment.isWalletEnabled = false
                        fragment.navigateBack()
                    } else {
                        fragment.applyOrderDiscounts(result.result)
                    }
                }
            }

            1 -> {
                // A null value here throws, because the cast is to a non-null Boolean.
                val isLoading = value as Boolean
                if (isLoading) {
                    (fragment.activity as BaseActivity).showProgressDialog()
                } else {
                    (fragment.activity as BaseActivity).dismissProgress(false)
                }
            }

            else -> {
                val message = value as String?
                if (message != null) {
                    (fragment.requireActivity() as BaseActivity).showAlert(
                        fragment.getString(R.string.information),
                        message,
                        false,
                    )
                }
            }
        }
    }
}
