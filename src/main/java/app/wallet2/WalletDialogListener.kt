package app.wallet2

import android.app.AlertDialog
import android.content.Intent
import android.view.View
import app.tickets.TicketFragment
import com.prinovik.purchase.PurchaseStepsActivity
import kotlin.jvm.internal.Ref

/**
 * OK button of the tickets screen's wallet-choice dialog (mode 1): closes the dialog and opens
 * the purchase steps for the wallet chosen in it ("CREDIT" or "MONEY", read from the shared
 * [type] cell when the button is pressed), passed as the "WALLET_TYPE" extra.
 */
class WalletDialogListener(
    private val dialog: AlertDialog,
    private val type: Ref.ObjectRef<String?>,
    private val fragment: TicketFragment,
    private val mode: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        dialog.dismiss()
        val intent = Intent(fragment.requireActivity(), PurchaseStepsActivity::class.java)
        intent.putExtra("WALLET_TYPE", type.element)
        fragment.startActivity(intent)
    }
}
