package app.purchase

import android.app.AlertDialog
import android.view.View
import app.tickets.ActivatePassListener
import app.tickets.ActivationFragment
import app.tickets.DialogConfirmListener
import app.tickets.ProductAdapter
import app.tickets.TicketAdapter
import app.tickets.TicketFragment
import app.tickets.TransferConfirmListener
import app.util2.AppHelper
import com.prinovik.R
import com.prinovik.purchase.models.Products
import com.prinovik.purchase.models.SavedCards
import com.prinovik.ticketing.models.WalletContents
import kotlin.jvm.internal.Ref

/**
 * Row clicks of the lists that pick something to pay with or to activate; [mode] selects the list
 * and the order of the arguments:
 * - 0: (CardPaymentFragment, SavedCards, SavedCardsAdapter, position): tapping a saved card's icon
 *   selects the card, as its radio button does;
 * - 1: (TicketFragment, TicketAdapter, Products, position) and
 * - 2: (ActivationFragment, ProductAdapter, Products, position): tapping a product starts its
 *   activation from the stored-value wallet. The ride to activate is built from the wallet and
 *   the product; a product with a transfer ticket first asks whether the transfer is wanted
 *   (yes: TransferConfirmListener / ActivatePassListener, no: DialogConfirmListener), any other
 *   goes straight to the adapter's confirmation.
 */
class ProductClickListener(
    private val owner: Any,
    private val second: Any,
    private val third: Any,
    private val position: Int,
    private val mode: Int
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (mode) {
            0 -> {
                val fragment = owner as CardPaymentFragment
                val card = second as SavedCards
                val adapter = third as SavedCardsAdapter
                if (!fragment.childrenDisabled) {
                    (adapter.context as DispatchCallback?)?.select(card)
                }
            }
            1 -> {
                val fragment = owner as TicketFragment
                val adapter = second as TicketAdapter
                val product = third as Products
                val wallet = fragment.walletContents ?: return
                val contents = Ref.ObjectRef<WalletContents>()
                contents.element = AppHelper.createRenewedWallet(wallet, product)
                if (contents.element.transferTicket != null) {
                    val minAmount = fragment.requireContext().getSharedPreferences("Zentalio", 0)
                        .getFloat("minBalanceToMaintain", 0.0f)
                    fragment.dialog = AlertDialog.Builder(fragment.requireContext())
                        .setMessage(R.string.transfer_question)
                        .setPositiveButton(R.string.positive_button_text,
                            TransferConfirmListener(contents, fragment, minAmount, adapter, position, product))
                        .setNegativeButton(R.string.negative_button_text,
                            DialogConfirmListener(adapter, contents, position, product, 0))
                        .show()
                } else {
                    adapter.showPurchaseConfirmation(
                        product, contents.element,
                        adapter.cappedDone[position], adapter.bonusActive[position], false
                    )
                }
            }
            else -> {
                val fragment = owner as ActivationFragment
                val adapter = second as ProductAdapter
                val product = third as Products
                val wallet = fragment.walletContents ?: return
                val contents = Ref.ObjectRef<WalletContents>()
                contents.element = AppHelper.createRenewedWallet(wallet, product)
                if (contents.element.transferTicket != null) {
                    AlertDialog.Builder(fragment.requireContext())
                        .setMessage(R.string.transfer_question)
                        .setPositiveButton(R.string.positive_button_text,
                            ActivatePassListener(contents, fragment, adapter, position, product))
                        .setNegativeButton(R.string.negative_button_text,
                            DialogConfirmListener(adapter, contents, position, product, mode))
                        .show()
                } else {
                    adapter.activatePass(
                        product, contents.element,
                        adapter.cappedFlags!![position], adapter.bonusFlags!![position], false
                    )
                }
            }
        }
    }
}
