/*
 * Continues a purchase or pass activation after the user confirms. It dismisses the dialog, reads
 * the wallet contents from a shared Ref, and passes them with the products and the capped and
 * bonus flags at position to the adapter that caseId selects.
 */
package app.tickets

import android.content.DialogInterface
import com.prinovik.purchase.models.Products
import com.prinovik.ticketing.models.WalletContents
import kotlin.jvm.internal.Ref

/**
 * Dismisses the dialog and continues with the selected wallet contents
 * on a [TicketAdapter] (case 0) or a [ProductAdapter] (other cases).
 */
internal class DialogConfirmListener(
    private val adapter: Any,
    private val contentsRef: Ref.ObjectRef<*>,
    private val position: Int,
    private val products: Products?,
    private val caseId: Int
) : DialogInterface.OnClickListener {
    /**
     * The Ref element is read only on click, so a value stored after construction is the one used.
     * Products and both flag arrays must be non-null and position must be in range, or the !!
     * operators and the indexing throw.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (caseId) {
            0 -> {
                with(adapter as TicketAdapter) {
                    dialog.dismiss()
                    val contents = contentsRef.element as WalletContents
                    showPurchaseConfirmation(
                        products!!,
                        contents,
                        cappedDone!![position],
                        bonusActive!![position],
                        false
                    )
                }
            }
            else -> {
                with(adapter as ProductAdapter) {
                    dialog.dismiss()
                    val contents = contentsRef.element as WalletContents
                    // The qualifier makes this the listener's own products, even inside the
                    // adapter's with scope.
                    activatePass(
                        this@DialogConfirmListener.products!!,
                        contents,
                        cappedFlags!![position],
                        bonusFlags!![position],
                        false
                    )
                }
            }
        }
    }
}
