package app.barcode

import com.prinovik.R

import android.view.View
import app.base.BaseActivity
import app.purchase.ActionClickListener
import app.purchase.DialogDismissListener
import g.h
import L5.c_2

/**
 * Mode 0 shows the ticket-note dialog with cancel and purchase buttons. Mode 1 opens
 * PurchaseFragment in fragment_container, and any other mode opens TicketDetailFragment.
 */
class FragmentClickListener(private val fragment: BarcodeFragment, private val mode: Int) :
    View.OnClickListener {
    override fun onClick(v: View) {
        when (mode) {
            0 -> {
                val thiss = fragment
                val builder = c_2(thiss.requireContext())
                (builder.p as h).d = thiss.getString(R.string.Ticket_Note_part_1_new)
                (builder.p as h).f = (thiss.getString(R.string.Ticket_Note_part_2_new))
                builder.f(
                    thiss.getString(R.string.cancel_bt),
                    DialogDismissListener(21)
                )
                builder.h(
                    thiss.getString(R.string.purchase_bt),
                    ActionClickListener(thiss, 10)
                )
                builder.c().show()
            }
            1 -> {
                // The fragment must be attached, because a null activity fails this cast.
                val activity: BaseActivity = fragment.activity as BaseActivity
                val manager = activity.supportFragmentManager
                val transaction = androidx.fragment.app.a_2(manager)
                transaction.e(R.id.fragment_container, PurchaseFragment(), null)
                transaction.c(null)
                transaction.h(false)
            }

            else -> {
                val activity: BaseActivity = fragment.activity as BaseActivity
                val manager = activity.supportFragmentManager
                val transaction = androidx.fragment.app.a_2(manager)
                transaction.e(R.id.fragment_container, TicketDetailFragment(), null)
                transaction.c(null)
                transaction.h(false)
            }
        }
    }
}
