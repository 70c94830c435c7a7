/*
 * Shows the details of a single wallet ticket (description, group and member, fare, status, and
 * purchase, activation and expiration dates) and offers a button that asks for the ticket again.
 * onCreate gets the TicketViewModel from the activity's ViewModelStore, so it is shared with other
 * fragments of that activity. onCreateView builds the ProductItemBinding by hand. onViewCreated
 * binds the view model's current ticketContents right away, and onResume keeps binding each new
 * WalletContents from liveContents. bindContents relies on binding being set, so it may run only
 * between onCreateView and onDestroyView.
 */
package app.barcode

import com.prinovik.R

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import app.base.BaseActivity
import app.base.BaseFragment
import app.barcode2.TicketViewModel
import app.app.databinding.ProductItemBinding
import app.util2.AppHelper
import app.util2.AppUtils2
import androidx.viewbinding.ViewBindings
import com.prinovik.ticketing.models.WalletContents
import java.util.Locale

class TicketDetailFragment:BaseFragment() {
    /**
     * Set in onCreateView and cleared in onDestroyView. Every `!!` use between those two calls
     * relies on it.
     */
    var binding: ProductItemBinding? = null
    lateinit var viewModel: TicketViewModel

    /**
     * Copies one WalletContents into the bound views, mapping raw type and status codes to display
     * labels. contents.type and contents.status must not be null, or the `!!` throws.
     */
    fun bindContents(contents: WalletContents){

        val identifier = contents.identifier!!
        val parts = AppHelper.splitIdentifierParts(identifier)
        var ticketIdentifier: String? = ""
        if(parts.size == 2) {
            ticketIdentifier = parts.get(0)
        } else if(parts.size== 3) {
            ticketIdentifier = parts.get(2)
        } else {
            ticketIdentifier = contents.ticketIdentifier
        }

        var type:String? = ""
        // The match ignores case, so "PERIOD_PASS" also shows "Period Pass". Codes not listed
        // here, such as "cappedRide", are shown as they are.
        if(contents.type!!.equals("payAsYouGo", true)) {
            type = "Stored Value"
        }
        else if(contents.type!!.equals("period_pass", true)) {
            type = "Period Pass"
        }
        else if(contents.type!!.equals("stored_ride", true)) {
            type = "Stored Ride"
        }
        else if(contents.type!!.equals("transfer", true)) {
            type = "Transfer"
        }
        else {
            type = contents.type
        }
        binding!!.description.text = contents.description
        binding!!.groupMember.text = contents.ticketGroup + " - " + contents.member

        // The fare line fills the product_ticket_summary_format string with the type label, "group
        // - member" and the fare from AppUtils2.formatTwoDecimals. For example, group "Adult" and
        // member "Monthly" give "Adult - Monthly".
        binding!!.fare.text = getString(R.string.product_ticket_summary_format, type,
            contents.ticketGroup + " - " + contents.member, AppUtils2.formatTwoDecimals(contents.fare))
        // Only "active" and "pending_activation" get fixed labels, matched without regard to case.
        // Any other status is shown unchanged.
        if(contents.status!!.equals("Active",true))
            binding!!.status.text = "Active"
        else if(contents.status.equals("pending_activation",true)) {
            binding!!.status.text = "Pending Activation"
        }
        else
            binding!!.status.text = contents.status

        // The value's text form is uppercased with Locale.ROOT, so device locales that have
        // special case rules (such as Turkish dotted and dotless i) cannot change the text passed
        // to AppHelper.formatDateTime.
        val formatedDate = AppHelper.formatDateTime(contents.purchasedDate.toString().uppercase(
            Locale.ROOT))
        (binding!!.purchasedDate as TextView).text = formatedDate

        // This comparison is case-sensitive, unlike the type mapping above. For type "transfer",
        // startDate is shown as the activation date. Otherwise lastActivationTime is shown, and 0
        // means the ticket was never activated, so "N/A" is shown.
        if(contents.type.equals("transfer")){
            val formatedDate = AppHelper.formatDateTime(contents.startDate.toString().uppercase(
                    Locale.ROOT))
            (binding!!.activationDate as TextView).text = formatedDate
        }else if(contents.lastActivationTime != 0L){
            val formatedDate = AppHelper.formatDateTime(contents.lastActivationTime.toString().uppercase(
                Locale.ROOT))
            (binding!!.activationDate as TextView).text = formatedDate
        } else {
            (binding!!.activationDate as TextView).text = "N/A"
        }
        // A null or zero expirationDate both show "N/A".
        if(contents.expirationDate != null && contents.expirationDate!!.toLong()!= 0L){
            val formatedDate = AppHelper.formatDateTime(contents.expirationDate.toString().uppercase(
                Locale.ROOT))
            (binding!!.expirationDate as TextView).text = formatedDate
        }else{
            (binding!!.expirationDate as TextView).text = "N/A"
        }

    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Retaining the instance keeps the fragment, and its viewModel reference, across
        // configuration changes, while its views are still rebuilt. That is why binding is nulled
        // in onDestroyView.
        retainInstance = true
        val owner = requireActivity()
        // The activity's sessionManager acts as the ViewModelProvider factory. Using the
        // activity's store means every fragment of that activity that asks for TicketViewModel
        // gets the same instance.
        val factory = (activity as BaseActivity).sessionManager
        val id = owner.viewModelStore
        val defaultExtras = owner.defaultViewModelCreationExtras
        viewModel = ViewModelProvider(id, factory, defaultExtras).get(TicketViewModel::class.java)
    }

    // Binds the layout's views; the first missing one is reported by its id.
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val inflate: View = inflater.inflate(R.layout.product_item, container, false)
        // `i` always holds the id being checked, so the exception at the end can name the first
        // view that is missing.
        var i = R.id.button
        val button = ViewBindings.findChildViewById<View>(inflate, i) as Button?
        if (button != null) {
            i = R.id.fare
            val fare = ViewBindings.findChildViewById<View>(inflate, i) as TextView?
            if (fare != null) {
                i = R.id.fare1
                // The views with ids ending in "1" must be present but are not kept in the
                // binding; only button, fare, expirationDate, description, purchasedDate, status,
                // groupMember and activationDate are kept.
                if ((ViewBindings.findChildViewById<View>(inflate, i) as TextView?) != null) {
                    i = R.id.expirationDate
                    val expirationDate = ViewBindings.findChildViewById<View>(inflate, i) as TextView?
                    if (expirationDate != null) {
                        i = R.id.expirationDate1
                        if ((ViewBindings.findChildViewById<View>(inflate, i) as TextView?) != null) {
                            i = R.id.title
                            if ((ViewBindings.findChildViewById<View>(inflate, i) as TextView?) != null) {
                                i = R.id.description
                                val description = ViewBindings.findChildViewById<View>(inflate, i) as TextView?
                                if (description != null) {
                                    i = R.id.description1
                                    if ((ViewBindings.findChildViewById<View>(inflate, i) as TextView?) != null) {
                                        i = R.id.purchasedDate
                                        val purchasedDate = ViewBindings.findChildViewById<View>(inflate, i) as TextView?
                                        if (purchasedDate != null) {
                                            i = R.id.purchasedDate1
                                            if ((ViewBindings.findChildViewById<View>(inflate, i) as TextView?) != null) {
                                                i = R.id.status
                                                val status = ViewBindings.findChildViewById<View>(inflate, i) as TextView?
                                                if (status != null) {
                                                    i = R.id.status1
                                                    if ((ViewBindings.findChildViewById<View>(inflate, i) as TextView?) != null) {
                                                        i = R.id.groupMember
                                                        val groupMember = ViewBindings.findChildViewById<View>(inflate, i) as TextView?
                                                        if (groupMember != null) {
                                                            i = R.id.groupMember1
                                                            if ((ViewBindings.findChildViewById<View>(inflate, i) as TextView?) != null) {
                                                                i = R.id.activationDate
                                                                val activationDate = ViewBindings.findChildViewById<View>(inflate, i) as TextView?
                                                                if (activationDate != null) {
                                                                    i = R.id.activationDate1
                                                                    if ((ViewBindings.findChildViewById<View>(inflate, i) as TextView?) != null) {
                                                                        // The layout's root must be a RelativeLayout, or
                                                                        // this cast throws.
                                                                        val inflate2: RelativeLayout = inflate as RelativeLayout
                                                                        binding = ProductItemBinding(inflate2, button, fare,
                                                                            expirationDate, description, purchasedDate,
                                                                            status, groupMember, activationDate
                                                                        )
                                                                        return inflate2
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + inflate.resources.getResourceName(i))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // This drops the references to the destroyed views; the retained fragment outlives its
        // views.
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // The observer is tied to viewLifecycleOwner, so it stops once the view is destroyed and
        // cannot reach a null binding through this path.
        viewModel.liveContents.observe(viewLifecycleOwner, { contents: WalletContents ->
            bindContents(contents)
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Binds the current ticketContents right away, so the view shows data before liveContents
        // delivers a value. An exception here, such as a null ticketContents or a null type, is
        // printed instead of crashing the fragment, and setup goes on to wire the button.
        try {
            if(viewModel.ticketContents!!.type!!.equals("cappedRide",true) && viewModel.ticketContents!!.type!!.equals("bonusRide",true)){
            }else {
                bindContents(viewModel.ticketContents!!)
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
        binding!!.button.setOnClickListener {
            // Passes the id as group, "-" and ticketIdentifier. For example, group "G7" and
            // ticketIdentifier "123" give "G7-123". The call also passes the bare
            // ticketIdentifier, cardHumanId and two true flags.
            viewModel.getTicketByIdentifier(viewModel.ticketContents!!.ticketGroup +"-"+viewModel.ticketContents!!.ticketIdentifier, viewModel.ticketContents!!.ticketIdentifier, true, viewModel.ticketContents!!.cardHumanId, true)
        }
    }
}
