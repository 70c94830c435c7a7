/*
 * Click handler for the card payment fragment: tag 0 submits or clears the entered code depending
 * on the apply button's label, and any other tag starts checkout for the option selected in the
 * view model.
 */
package app.purchase

import android.os.Build
import android.view.View
import app.biometric.BiometricUtil
import app.purchase2.PaymentMethod
import app.util2.AppUtils2
import biometric.BiometricPromptCompat

class PaymentClickListener(val owner: CardPaymentFragment,
	val tag: Int) : View.OnClickListener {
	override fun onClick(v: View) {
		when(tag) {
			0 -> {
				owner.apply {
					// A label equal to that string resource submits the typed code; any other
					// label clears the order's code and empties the input.
					if (binding!!.applyButton.text == getString(2131886180)) {
						updateOrder(binding!!.codeInput.text.toString())
					} else {
						updateOrder("")
						binding!!.codeInput.setText("")
					}
				}
			}

			else -> {
				owner.apply {
					// Throws if no payment option has been selected yet.
					when (viewModel.selectedPaymentOption!!.paymentType) {
						PaymentMethod.GooglePay -> {
							// Disabling the pay button first keeps a second tap from opening the
							// options again.
							binding!!.payButton.isClickable = false
							openOptionsFragment("GooglePay")
						}

						PaymentMethod.CreditCard -> { openOptionsFragment(
							if (binding!!.saveCardCheckbox.isChecked) "&saveForFuture=true" else "&saveForFuture=false"
						) }

						PaymentMethod.SavedCard -> {
							// The selected card's number is stored before any prompt or dialog is
							// shown.
							selectedIndex = viewModel.selectedPaymentOption!!.selectedSavedCards!!.cardNumber!!
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
								// Ask for authentication first when the device supports it.
								if (BiometricUtil.canAuthenticate(requireContext())) {
									BiometricPromptCompat.showPrompt(
										requireActivity(),
										{ showEmailDialog(savedCards!!) },
										resources.getString(2131886757),
										getString(2131886358, AppUtils2.getPreference(requireActivity(),
											"email")),
										4
									)
								} else
									showEmailDialog(savedCards!!)
							} else
								showEmailDialog(savedCards!!)
							// Runs on every path of this branch, right after the prompt or dialog
							// has been started.
							setupSavedCards(savedCards!!)
						}

						PaymentMethod.WalletBalance -> {
							// The flag is reset before requesting payment of the full amount from
							// the account balance.
							accountBalanceApplied = false
							openOptionsFragment("&payInFullByAccBalance=true")
						}

						// The promo code covers the whole order: checkout completes it (zero total).
						PaymentMethod.PromoCode -> openOptionsFragment("")

						else -> {}
					}
				}
			}
		}
	}
}
