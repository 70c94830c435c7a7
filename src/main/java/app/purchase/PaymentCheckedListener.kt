/*
 * Keeps the two payment radio buttons exclusive: tag 0 serves the GooglePay radio, any other tag
 * the card radio. When a button becomes checked it unchecks the other, stores the matching option
 * in the view model and pushes a copy of the saved cards, all deselected, to the adapter. An
 * uncheck event does nothing, so unchecking the other button changes no state here.
 */
package app.purchase

import android.widget.CompoundButton
import app.purchase2.PaymentMethod
import com.prinovik.purchase.viewmodel.PurchaseViewModel
import java.util.ArrayList

class PaymentCheckedListener(val owner: CardPaymentFragment,
	val tag: Int) : CompoundButton.OnCheckedChangeListener {
	override fun onCheckedChanged(btn: CompoundButton, isChecked: Boolean) {
		when (tag) {
			0 -> {
				owner.apply {
					if (isChecked) {
						binding!!.creditCardRadio.isChecked = false
						viewModel.selectedPaymentOption = PurchaseViewModel.PaymentOption(PaymentMethod.GooglePay)
						val newList = savedCards?.toMutableList()
						newList?.forEach { it.isSelected = false }
						val adapter = savedCardsAdapter
						if (adapter != null) {
							adapter.items = newList ?: ArrayList()
							adapter.notifyDataSetChanged()
						}
					}
				}
			}

			else -> {
				owner.apply {
					if (isChecked) {
						binding!!.googlePayRadio.isChecked = false
						viewModel.selectedPaymentOption = PurchaseViewModel.PaymentOption(PaymentMethod.CreditCard)
						val newList = savedCards?.toMutableList()
						newList?.forEach { it.isSelected = false }
						val adapter = savedCardsAdapter
						if (adapter != null) {
							adapter.items = newList ?: ArrayList()
							adapter.notifyDataSetChanged()
						}
					}
				}
			}
		}
	}
}
