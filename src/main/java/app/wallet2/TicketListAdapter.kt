/*
 * Feeds a list view from a list of wallet passes, drawing each row with the platform's two-line
 * item layout. A recycled row is reused when the list hands one back, and only its two texts are
 * rewritten.
 */
package app.wallet2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.prinovik.ticketing.models.WalletContents

/** List rows of the wallet's passes: the pass's description above its status. */
class TicketListAdapter(
    private val activity: FragmentActivity,
    private val passes: List<*>,
) : BaseAdapter() {

    override fun getCount(): Int = passes.size

    override fun getItem(position: Int): Any? = passes[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val row = convertView
            ?: LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_2, parent, false)
        // Elements must be WalletContents. The list is typed List<*>, and the cast throws for
        // anything else.
        val pass = passes[position] as WalletContents
        row.findViewById<TextView>(android.R.id.text1).text = pass.productDescription ?: pass.description.orEmpty()
        row.findViewById<TextView>(android.R.id.text2).text = pass.visibleStatus ?: pass.status.orEmpty()
        return row
    }
}
