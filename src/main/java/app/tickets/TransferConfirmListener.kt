/*
 * When a dialog button is clicked, checks whether the fragment's balance still covers a transfer
 * purchase. It then either asks the adapter to confirm the purchase or shows the adapter's minimum
 * balance dialog, reading the wallet contents from a shared Ref at click time.
 */
package app.tickets

import android.content.DialogInterface
import app.util2.AppUtils2
import com.prinovik.purchase.models.Products
import com.prinovik.ticketing.models.WalletContents
import kotlin.jvm.internal.Ref

/**
 * Confirms a purchase with a transfer when the remaining balance covers its cost,
 * otherwise shows the minimum balance dialog.
 */
internal class TransferConfirmListener(
    private val contentsRef: Ref.ObjectRef<*>,
    private val fragment: TicketFragment,
    private val minAmount: Float,
    private val adapter: TicketAdapter,
    private val position: Int,
    private val products: Products?
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        with((contentsRef.element as WalletContents).transferTicket!!) {
            // The cost is the transfer ticket's price plus the contents' fare. For example, a
            // price of 2.5 and a fare of 1.5 give 4.0, and a balance of 10.0 then leaves 6.0. A
            // null transfer ticket, fare or balance value throws through !!.
            val cost = price + (contentsRef.element as WalletContents).fare!!
            with(fragment) {
                val balance = (viewModel.balance.value!! as Number).toFloat() - cost
                val isAccountBased =
                    (AppUtils2.getZentalioString(
                        requireContext(),
                        "account_Type"
                    )
                            == "Account-Based")
                // An account type matching Account-Based, compared case-sensitively, must keep at
                // least minAmount: 6.0 passes with a minAmount of 5 but fails with 7. Any other
                // type only needs the remainder to be zero or more.
                if ((isAccountBased && balance >= minAmount) || (!isAccountBased && balance >= 0)) {
                    with(adapter) {
                        // The last argument is true here, whereas DialogConfirmListener passes
                        // false.
                        showPurchaseConfirmation(
                            products!!,
                            contentsRef.element as WalletContents,
                            cappedDone!![position],
                            bonusActive!![position],
                            true
                        )
                    }
                } else {
                    adapter.showMinBalanceDialog()
                }
            }
        }
    }
}
