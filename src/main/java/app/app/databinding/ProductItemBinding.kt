package app.app.databinding

import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import com.zentalio.bellevile.R

/**
 * The views of a product or ticket row (layouts product_item and ticket_item) and of the ticket
 * detail screen. bind(View) looks up the views of whichever of these layouts the view holds; views
 * a layout lacks stay null.
 */
class ProductItemBinding private constructor(private val rootView: View) : ViewBinding {

    // ticket detail screen
    lateinit var button: Button
    lateinit var fare: TextView
    lateinit var expirationDate: TextView
    lateinit var description: TextView
    lateinit var purchasedDate: TextView
    lateinit var status: TextView
    lateinit var groupMember: TextView
    lateinit var activationDate: TextView

    // product row (product_item)
    var badge: View? = null
    var priceText: View? = null
    var descriptionText: View? = null
    var card: View? = null
    var statusLabel: View? = null
    var icon: View? = null

    // ticket row (ticket_item)
    var ticketCard: View? = null
    var ticketList: View? = null
    var ticketStatusHead: View? = null
    var ticketExpires: View? = null
    var ticketType: View? = null
    var daysLeft: View? = null
    var tktBusImage: View? = null

    constructor(
        root: RelativeLayout,
        button: Button,
        fare: TextView,
        expirationDate: TextView,
        description: TextView,
        purchasedDate: TextView,
        status: TextView,
        groupMember: TextView,
        activationDate: TextView
    ) : this(root) {
        this.button = button
        this.fare = fare
        this.expirationDate = expirationDate
        this.description = description
        this.purchasedDate = purchasedDate
        this.status = status
        this.groupMember = groupMember
        this.activationDate = activationDate
    }

    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun bind(rootView: View): ProductItemBinding {
            val binding = ProductItemBinding(rootView)
            binding.badge = ViewBindings.findChildViewById(rootView, R.id.badge)
            binding.priceText = ViewBindings.findChildViewById(rootView, R.id.price_text)
            binding.descriptionText = ViewBindings.findChildViewById(rootView, R.id.description_text)
            binding.card = ViewBindings.findChildViewById(rootView, R.id.card)
            binding.statusLabel = ViewBindings.findChildViewById(rootView, R.id.status_label)
            binding.icon = ViewBindings.findChildViewById(rootView, R.id.icon)
            binding.ticketCard = ViewBindings.findChildViewById(rootView, R.id.ticket_card)
            binding.ticketList = ViewBindings.findChildViewById(rootView, R.id.ticket_list)
            binding.ticketStatusHead = ViewBindings.findChildViewById(rootView, R.id.ticket_status_head)
            binding.ticketExpires = ViewBindings.findChildViewById(rootView, R.id.ticket_expires)
            binding.ticketType = ViewBindings.findChildViewById(rootView, R.id.ticket_type)
            binding.daysLeft = ViewBindings.findChildViewById(rootView, R.id.days_left)
            binding.tktBusImage = ViewBindings.findChildViewById(rootView, R.id.tkt_bus_image)
            if (binding.badge == null && binding.ticketCard == null) {
                throw NullPointerException(
                    "Missing required view with ID: " + rootView.resources.getResourceName(R.id.badge)
                )
            }
            return binding
        }
    }
}
