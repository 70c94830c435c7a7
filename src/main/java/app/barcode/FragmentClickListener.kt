/*
 * Handles clicks for a BarcodeFragment in one of three ways chosen by mode. Mode 0 opens a dialog
 * whose negative button uses DialogDismissListener and whose positive button passes the fragment
 * to ActionClickListener. Mode 1 replaces the fragment_container contents with a PurchaseFragment.
 * Any other mode replaces them with a TicketDetailFragment. Both replacements go on the back
 * stack.
 */
package app.barcode

import com.prinovik.R

import android.view.View
import app.base.BaseActivity
import app.purchase.ActionClickListener
import app.purchase.DialogDismissListener
import androidx.appcompat.app.AlertDialog
import app.purchase.PurchaseFragment

class FragmentClickListener(private val fragment: BarcodeFragment, private val mode: Int) :
    View.OnClickListener {
    override fun onClick(v: View) {
        when (mode) {
            0 -> {
                val thiss = fragment
                val builder = AlertDialog.Builder(thiss.requireContext())
                builder.setTitle(thiss.getString(R.string.Ticket_Note_part_1_new))
                builder.setMessage(thiss.getString(R.string.Ticket_Note_part_2_new))
                builder.setNegativeButton(
                    thiss.getString(R.string.cancel_bt),
                    DialogDismissListener(21)
                )
                builder.setPositiveButton(
                    thiss.getString(R.string.purchase_bt),
                    ActionClickListener(thiss, 10)
                )
                builder.create().show()
            }
            1 -> {
                // The fragment must be attached to a BaseActivity here; a null or different
                // activity makes this cast throw.
                val activity: BaseActivity = fragment.activity as BaseActivity
                val manager = activity.supportFragmentManager
                val transaction = manager.beginTransaction()
                transaction.replace(R.id.fragment_container, PurchaseFragment(), null)
                // Adding the replacement to the back stack lets Back restore the previous contents
                // of fragment_container instead of leaving the activity.
                transaction.addToBackStack(null)
                transaction.commit()
            }

            else -> {
                val activity: BaseActivity = fragment.activity as BaseActivity
                val manager = activity.supportFragmentManager
                val transaction = manager.beginTransaction()
                transaction.replace(R.id.fragment_container, TicketDetailFragment(), null)
                transaction.addToBackStack(null)
                transaction.commit()
            }
        }
    }
}
