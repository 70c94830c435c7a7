package app.purchase

import app.purchase2.PaymentMethod
import com.prinovik.purchase.models.SavedCards
import com.prinovik.purchase.viewmodel.PurchaseViewModel

/**
 * Receives the saved card chosen in the payment-method screen's card list (the list adapter's
 * context, reached through CardSelectionListener): that card becomes the payment option and the
 * only selected card, and the Google Pay and new-card radios are cleared. kind 1 is this saved-card
 * list; cards is the list the adapter shows.
 */
class SavedCardsListener(
    private val kind: Int,
    private val fragment: CardPaymentFragment,
    private val cards: List<*>,
) : DispatchCallback {
    override fun invoke(value: Any?) {
        val card = value as SavedCards
        val binding = fragment.binding ?: return
        binding.googlePayRadio.isChecked = false
        binding.creditCardRadio.isChecked = false
        fragment.viewModel.selectedPaymentOption = PurchaseViewModel.PaymentOption(PaymentMethod.SavedCard, card)
        cards.forEach { (it as SavedCards).isSelected = it === card }
        fragment.savedCardsAdapter?.notifyDataSetChanged()
    }
}
