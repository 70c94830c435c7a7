/*
 * Handles a click that leads to ticket activation, using caseId to treat the adapter as a
 * TicketAdapter (0) or a ProductAdapter (any other value) and working inside that adapter's
 * fragment. When the product has BRT enabled, it builds a notice dialog. Both of that dialog's
 * buttons pass the same products, contents and flags to a click listener, and only a code of 0 for
 * continue or 1 for cancel tells them apart. Without BRT it calls the fragment's activateTicket
 * straight away. A created dialog is stored on the fragment before it is shown.
 */
package app.tickets

import app.alertcontroller.AlertParams
import android.app.AlertDialog
import android.content.DialogInterface
import com.prinovik.R
import com.prinovik.purchase.models.Products
import com.prinovik.ticketing.models.WalletContents
import app.dialog.AlertDialogBuilder

/**
 * Shows the BRT notice before activating a ticket when the product has BRT enabled,
 * otherwise activates it directly.
 */
internal class BrtDialogListener(
    private val adapter: Any,
    private val contents: WalletContents,
    private val products: Products,
    private val cappedDone: Boolean,
    private val multiActivations: Boolean,
    private val hasConsecutiveId: Boolean,
    private val caseId: Int
) : DialogInterface.OnClickListener {

    /**
     * The clicked dialog and the button index are not read; every input comes from the
     * constructor, so the listener acts the same for any button it is attached to.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (caseId) {
            0 -> {
                // This cast is unchecked, so an adapter of another type throws ClassCastException
                // here rather than falling through to the other branch.
                val adapter = adapter as TicketAdapter
                with(adapter.fragment) {
                    if (products.isBRTEnabled) {
                        val context = mContext
                        if (context == null) {
                            // This leaves only the with block, so with no context no dialog is
                            // shown and no ticket is activated.
                            return@with
                        }
                        // The tech terms text is resolved first and then passed as the format
                        // argument of the BRT message string.
                        val message: String =
                            getString(
                                R.string.brt_qr_message,
                                context.getResources()
                                    .getString(R.string.brt_tech_terms)
                            )
                        val builder = AlertDialog.Builder(context)
                        // Continue and cancel each get their own PurchaseDialogClickListener, and
                        // the two differ only in the last argument: 0 for continue and 1 for
                        // cancel.
                        builder
                            .setTitle(
                                context.getString(
                                    R.string.brt_qr_title
                                )
                            )
                            .setMessage(message)
                            .setPositiveButton(
                                context.getString(R.string.continue_btn),
                                PurchaseDialogClickListener(
                                    context,
                                    this,
                                    products,
                                    contents,
                                    cappedDone,
                                    multiActivations,
                                    hasConsecutiveId,
                                    0
                                )
                            )
                            .setNegativeButton(
                                context.getString(R.string.cancel),
                                PurchaseDialogClickListener(
                                    context,
                                    this,
                                    products,
                                    contents,
                                    cappedDone,
                                    multiActivations,
                                    hasConsecutiveId,
                                    1
                                )
                            )
                        val createdDialog = builder.create()
                        // The dialog is kept on the fragment, replacing any earlier value there,
                        // before it is shown.
                        this.dialog = createdDialog
                        if (createdDialog != null) {
                            createdDialog.show()
                        }
                    } else {
                        // With BRT off no notice is needed, and the ticket is activated with the
                        // stored flags unchanged.
                        activateTicket(
                            products,
                            contents,
                            cappedDone,
                            multiActivations,
                            hasConsecutiveId
                        )
                    }
                }
            }
            else -> {
                val adapter = adapter as ProductAdapter
                with(adapter.fragment) {
                    if (products.isBRTEnabled) {
                        // This branch reads fragmentContext rather than mContext; a null value
                        // again ends the block with no dialog and no activation.
                        val context = fragmentContext
                        if (context == null) {
                            return@with
                        }
                        val message: String =
                            getString(
                                R.string.brt_qr_message,
                                context.getResources()
                                    .getString(R.string.brt_tech_terms)
                            )
                        val stringBuilder: AlertDialogBuilder = AlertDialogBuilder(context)
                        // Title and message are written straight into the builder's params, which
                        // are cast to AlertParams; only the buttons go through builder methods.
                        val alertParams: AlertParams = stringBuilder.params as AlertParams
                        alertParams.title = context.getString(R.string.brt_qr_title)
                        alertParams.message = message
                        // This mirrors the TicketAdapter branch but hands the choice to
                        // WalletDialogListener, again with 0 for continue and 1 for cancel.
                        stringBuilder.setPositiveButton(
                            context.getString(R.string.continue_btn),
                            WalletDialogClickListener(
                                context,
                                this,
                                products,
                                contents,
                                cappedDone,
                                multiActivations,
                                hasConsecutiveId,
                                0
                            )
                        )
                        stringBuilder.setNegativeButton(
                            context.getString(R.string.cancel),
                            WalletDialogClickListener(
                                context,
                                this,
                                products,
                                contents,
                                cappedDone,
                                multiActivations,
                                hasConsecutiveId,
                                1
                            )
                        )
                        val createdDialog = stringBuilder.create()
                        this.dialog = createdDialog
                        createdDialog.show()
                    } else {
                        this.activateTicket(
                            products,
                            contents,
                            cappedDone,
                            multiActivations,
                            hasConsecutiveId
                        )
                    }
                }
            }
        }
    }
}
