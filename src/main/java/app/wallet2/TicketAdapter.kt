package app.wallet2

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.prinovik.R
import com.prinovik.barcode.TicketPagerActivity
import com.prinovik.ticketing.models.WalletContents
import java.text.DateFormat
import java.util.Date

/**
 * The wallet's tickets and passes on the Passes home (rows of layout ticket_item). A tapped row
 * opens the ticket's barcode screen, where an active ticket shows its code and a pending pass is
 * activated. [subscriptions] are the wallet's auto-buy subscriptions as the screen loaded them.
 */
class TicketAdapter(
    private val activity: FragmentActivity,
    private val items: List<WalletContents>,
    @JvmField val subscriptions: Any?,
) : RecyclerView.Adapter<TicketAdapter.TicketHolder>() {

    class TicketHolder(view: View) : RecyclerView.ViewHolder(view) {
        val status: TextView = view.findViewById(R.id.ticket_status_head)
        val expires: TextView = view.findViewById(R.id.ticket_expires)
        val type: TextView = view.findViewById(R.id.ticket_type)
        val remaining: TextView = view.findViewById(R.id.days_left)
        val brtIcon: ImageView = view.findViewById(R.id.tkt_bus_image)
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TicketHolder =
        TicketHolder(LayoutInflater.from(parent.context).inflate(R.layout.ticket_item, parent, false))

    override fun onBindViewHolder(holder: TicketHolder, position: Int) {
        val contents = items[position]
        holder.type.text = contents.productDescription ?: contents.description.orEmpty()
        holder.status.text = contents.visibleStatus ?: contents.status.orEmpty()
        // expirationDate holds epoch milliseconds; 0 or no value means it does not expire yet.
        val expiry = contents.expirationDate?.toLongOrNull() ?: 0L
        holder.expires.text = if (expiry > 0L) DateFormat.getDateTimeInstance().format(Date(expiry)) else ""
        // Rides or value left on the ticket.
        holder.remaining.text = when (contents.type) {
            WalletContents.STORED_RIDE, WalletContents.TRANSFER -> contents.valueRemaining.toInt().toString()
            else -> contents.balance.orEmpty()
        }
        holder.brtIcon.visibility = if (contents.isBRTEnabled) View.VISIBLE else View.GONE
        holder.itemView.setOnClickListener { activateTicket(this, contents, false) }
    }

    companion object {
        /**
         * Opens the barcode screen of [contents] (TicketPagerActivity, extra INTENT_DATA);
         * [purchaseTransfer] tells it the ticket comes with a bought transfer.
         */
        @JvmStatic
        fun activateTicket(adapter: TicketAdapter, contents: WalletContents, purchaseTransfer: Boolean) {
            val intent = Intent(adapter.activity, TicketPagerActivity::class.java)
            intent.putExtra("INTENT_DATA", contents)
            intent.putExtra("PURCHASE_TRANSFER", purchaseTransfer)
            adapter.activity.startActivity(intent)
        }
    }
}
