/*
 * Confirms activation of a wallet item that carries a transfer ticket. The item's fare plus the
 * transfer price must not exceed the fragment's balance. When it does not, the adapter's
 * activation runs with the transfer included and with this row's stored capped and bonus flags.
 */
package app.tickets

import android.content.DialogInterface
import com.prinovik.purchase.models.Products
import com.prinovik.purchase.models.TransferTicket
import com.prinovik.ticketing.models.WalletContents
import kotlin.jvm.internal.Ref

class ActivatePassListener(
    val contentsRef: Ref.ObjectRef<*>,
    val fragment: ActivationFragment,
    val adapter: ProductAdapter,
    val position: Int,
    val products: Products
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        val transferTicket: TransferTicket = (contentsRef.element as WalletContents).transferTicket!!

        val price: Float = transferTicket.price

        val fare = (contentsRef.element as WalletContents).fare!!

        val totalPrice = fare + price

        val viewModel = fragment.viewModel

        // Equal amounts pass. Fare 2.50 plus transfer 1.00 is 3.50, so a balance of 3.00 leads to
        // the insufficient balance dialog.
        if (totalPrice <= (viewModel.balance
                .value as Number).toFloat()
        ) {
            adapter.activatePass(
                products,
                contentsRef.element as WalletContents,
                adapter.cappedFlags!![position],
                adapter.bonusFlags!![position],
                true
            )
        } else {
            adapter.showInsufficientBalance()
        }
    }
}
