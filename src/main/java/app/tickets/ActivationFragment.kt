/*
 * Lets the rider activate a pass from the wallet and hands it on to the scan screen or the ticket
 * screen. onAttach stores the context, and onCreate fetches a WalletViewModel shared across the
 * activity and a FareSetViewModel scoped to this fragment, both before onViewCreated starts
 * observing. A products update recounts the pass states on the live Products value and opens
 * ScanActivity. A stored-value update opens a non-cancelable dialog whose Continue button runs
 * activateTicket. That method either rewrites a bonus or capped pass to a zero fare and records
 * loyalty, or deducts a paid fare from the balance, then opens TicketPagerActivity.
 */
package app.tickets

import android.content.Context
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.base.BaseActivity
import app.base.BaseFragment
import com.prinovik.R
import com.prinovik.barcode.TicketPagerActivity
import com.prinovik.brt.ScanActivity
import com.prinovik.purchase.models.Products
import com.prinovik.ticketing.models.WalletContents
import com.prinovik.talvevex.ui.GFHomeActivity
import app.util2.AppHelper
import app.util2.AppUtils2
import databinding.ImageViewBinding
import fareset.FareSetViewModel
import app.text.StringUtils
import databinding.FragmentActivationBinding
import app.wallet4.WalletViewModel

class ActivationFragment : BaseFragment() {
    lateinit var viewModel: WalletViewModel
    private lateinit var fareSetViewModel: FareSetViewModel
    /**
     * Holds the stored-value entry last found, either in onProductsChanged or as the first element
     * of storedValueWallets; activateTicket writes the new balance into it, and onProductsChanged
     * dereferences it with !!.
     */
    var walletContents: WalletContents? = null
    /**
     * Set in onAttach; launchScanActivity starts nothing while it is null, and the dialog casts it
     * to GFHomeActivity.
     */
    var fragmentContext: Context? = null
    /**
     * Last dialog built by showActivationDialog, kept so onPause can dismiss it.
     */
    var dialog: AlertDialog? = null

    /**
     * Valid only between onCreateView and onDestroyView.
     */
    var binding: FragmentActivationBinding? = null
    /**
     * Stays 0 until activateTicket sets 1 for bonus or 2 for capped; both launch methods send it
     * as RIDER_TYPE_DATA, so a later scan launch carries the value from the last activation.
     */
    private var riderType = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_activation, container, false)
        val v = FragmentActivationBinding.bind(view)
        binding = v
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view, so the binding is dropped to avoid holding the
        // destroyed view tree.
        binding = null
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // The list shows emptyView whenever its adapter has no rows.
        binding!!.listView.emptyView = binding!!.emptyView
        // Bonus ride config is initialised before the observers below can deliver products.
        viewModel.initBonusRideConfig()

        viewModel.productsLive.observe(
            viewLifecycleOwner,
            Observer {
                onProductsChanged(it)
            }
        )
        viewModel.storedValueWallets.observe(
            viewLifecycleOwner,
            Observer { storedValueWallets: List<WalletContents?>? ->
                this.onStoredValueWalletsChanged(storedValueWallets)
            }
        )
    }

    private fun onProductsChanged(products: Products) {
        // The counters live on the LiveData's current value and are zeroed first, so every
        // delivery recounts from scratch rather than adding to the last count.
        viewModel.productsLive.value!!.expiringSoon = 0
        viewModel.productsLive.value!!.expired = 0
        viewModel.productsLive.value!!.valid = 0
        for (contents in products) {
            // Stored-value entries are the balance, not passes, so they are kept aside and left
            // out of the counts; if several appear, the last one wins.
            if (isStoredValue(contents)) {
                walletContents = contents
                continue
            }

            if (contents.isExpired) {
                ++viewModel.productsLive.value!!.expired
            } else {
                ++viewModel.productsLive.value!!.valid
            }
            // Expiring-soon is counted on top of expired or valid: three passes, one expired and
            // two valid of which one expires soon, give expired 1, valid 2, expiringSoon 1.
            if (contents.isExpiringSoon) {
                ++viewModel.productsLive.value!!.expiringSoon
            }
        }
        // walletContents must be set by now, from this loop or an earlier update, or the !!
        // throws; from here PURCHASE_TRANSFER is always sent as false.
        launchScanActivity(
            viewModel.productsLive.value!!,
            walletContents!!,
            viewModel.productsLive.value!!.bonusRideActive,
            viewModel.productsLive.value!!.cappedRideActive,
            false
        )
    }

    /** A stored-value wallet entry (the balance the passes are paid from), not a pass. */
    private fun isStoredValue(contents: WalletContents): Boolean {
        return WalletContents.STORED_VALUE.equals(contents.type, ignoreCase = true)
    }

    private fun onStoredValueWalletsChanged(storedValueWallets: List<WalletContents?>?) {
        if (!storedValueWallets.isNullOrEmpty()) {
            // Only the first stored-value wallet is used.
            walletContents = (storedValueWallets[0] as WalletContents?)!!
            // STORED_VALUE is not NORMAL, so the dialog shows the plain ride text and the
            // stored-value icon, and Continue activates with bUseBalance true as purchaseTransfer.
            showActivationDialog(
                fragmentContext,
                "STORED_VALUE",
                viewModel.productsLive.value!!,
                walletContents!!,
                bonus = false,
                capped = false,
                bUseBalance = true
            )

            val dialog2 = dialog as AlertDialog
            dialog2.show()
        }
    }

    fun showActivationDialog(
        context: Context?,
        sProductType: String,
        products: Products,
        contents: WalletContents,
        bonus: Boolean,
        capped: Boolean,
        bUseBalance: Boolean
    ) {
        val logo: ImageView
        val text: TextView
        // context must be a GFHomeActivity or this cast throws; its inflater builds the dialog
        // content.
        val themeWrapper = (context as GFHomeActivity).layoutInflater
        val activationBinding = ImageViewBinding.inflate(themeWrapper)
        text = activationBinding.statusMessage
        logo = activationBinding.avatarImageView

        // Only the type NORMAL gets the bonus-ride text and icon; any other value falls through to
        // the stored-value look.
        if ("NORMAL".equals(sProductType, ignoreCase = true)) {
            text.text = context.getString(R.string.activate_bonus_ride)
            logo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_activation_bonus))
        } else {
            text.text = context.getString(R.string.activate_ride)
            logo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_activation_stored_value))
        }

        val alertDialogBuilder = AlertDialog.Builder(context)
        // Non-cancelable dialog showing the inflated activation view
        alertDialogBuilder.setCancelable(false)
        alertDialogBuilder.setView(activationBinding.root)

        // Continue passes the dialog's arguments straight through, with bUseBalance becoming
        // purchaseTransfer.
        val listener2 = DialogInterface.OnClickListener { _, _ ->
            activateTicket(products, contents, bonus, capped, bUseBalance)
        }

        alertDialogBuilder.setPositiveButton(
            getString(R.string.str_continue),
            listener2
        )
        alertDialogBuilder.setNegativeButton(
            getString(R.string.str_cancel),
            DialogInterface.OnClickListener { dialogInterface, _ -> dialogInterface.dismiss() }
        )
        // show() both builds and displays the dialog; the result is kept so onPause can dismiss
        // it.
        dialog = alertDialogBuilder.show()
    }

    override fun onResume() {
        super.onResume()
        // Resyncing on every resume refreshes the wallet, which can feed the observers set up in
        // onViewCreated.
        viewModel.syncWalletContents()
    }

    override fun onPause() {
        super.onPause()
        if (dialog != null) {
            // Dismissed on pause so the dialog does not stay up while the fragment is not in
            // front.
            dialog!!.dismiss()
        }
    }

    fun activateTicket(
        products: Products,
        contents: WalletContents,
        bonus: Boolean,
        capped: Boolean,
        purchaseTransfer: Boolean
    ) {
        val bonusTicketId: String?
        val cappedTicketId: String?
        val oldIdentifier: String?
        val newIdentifier: String?

        if (bonus || capped) {
            // A bonus or capped ride is free: fare and price become 0, and a fare code and ticket
            // id are read through AppUtils2 by key.
            cappedTicketId = AppUtils2.getZentalioString(context, "capped_ticket_id")
            bonusTicketId = AppUtils2.getZentalioString(context, "bonus_ticket_id")
            contents.fare = 0.0f
            contents.price = 0.0f

            oldIdentifier = contents.identifier
            if (capped) {
                contents.ticketFarecode =
                    AppUtils2.getZentalioString(
                        fragmentContext,
                        "capped_farecode"
                    )

                // The value No_Data_Assigned means there is no capped ticket id, so the identifier
                // goes through trimSuffix on $ instead of appendSuffix with the id.
                if (!"No_Data_Assigned".equals(cappedTicketId, true)) {
                    newIdentifier = StringUtils.appendSuffix(
                        oldIdentifier, "$",
                        cappedTicketId
                    )
                } else {
                    newIdentifier = StringUtils.trimSuffix(oldIdentifier, "$")
                }
            } else {
                contents.ticketFarecode =
                    AppUtils2.getZentalioString(
                        fragmentContext,
                        "bonus_farecode"
                    )

                // The same rule holds for bonus: No_Data_Assigned leads to trimSuffix, and any
                // other id goes to appendSuffix.
                if (!"No_Data_Assigned".equals(bonusTicketId, true)) {
                    newIdentifier = StringUtils.appendSuffix(
                        oldIdentifier, "$",
                        bonusTicketId
                    )
                } else {
                    newIdentifier = StringUtils.trimSuffix(oldIdentifier, "$")
                }
            }
            contents.identifier = newIdentifier
            AppHelper.lastWalletContents = contents
        }
        // A paid fare is deducted from the stored balance
        if (contents.fare != 0.0f) {
            // Bonus and capped rides set fare to 0 above, so they never reach this branch and fall
            // through to the loyalty records instead; when both flags are set, bonus wins.
            val amount = viewModel.balance.value

            contents.valueRemaining = viewModel.balance.value!!
            // With a balance of 10.0 and a fare of 2.5, the balance becomes 7.5, and
            // valueRemaining is read back after the update, so it also holds 7.5.
            viewModel.balance.setValue(amount!! - contents.fare!!)
            contents.valueRemaining = viewModel.balance.value!!

            // When not account based, the stored-value entry gets the new balance and is saved;
            // when account based, the fare set is updated from this pass and products instead.
            if (!isAccountBased) {
                walletContents!!.valueRemaining = viewModel.balance.value!!
                viewModel.saveWalletContents(walletContents!!)
            } else {
                fareSetViewModel.updateFareSet(contents, products)
            }

            // A failed save is printed and not rethrown, so eligibility is still checked and the
            // ticket screen still opens.
            try {
                viewModel.saveWalletContents(contents)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            viewModel.checkRideEligibility(products)
        } else if (bonus) {
            // riderType 1 with loyalty arguments 2, 0 marks a bonus ride; capped uses riderType 2
            // with 0, 2.
            riderType = 1
            viewModel.saveLoyaltyRecord(products, 2, 0)
        } else if (capped) {
            riderType = 2
            viewModel.saveLoyaltyRecord(products, 0, 2)
        }

        // Every activation path, paid or free, is marked Charge before the pass is stored in
        // AppHelper and shown.
        contents.activityType = "Charge"
        contents.activationType = "Charge"

        AppHelper.lastWalletContents = contents
        launchTicketPagerActivity(products, contents, bonus, capped, purchaseTransfer)
    }

    fun launchScanActivity(
        products: Products,
        contents: WalletContents,
        bonus: Boolean,
        capped: Boolean,
        purchaseTransfer: Boolean
    ) {
        // No context means the fragment is not attached, so nothing is started.
        if (fragmentContext != null) {
            val intent = Intent(fragmentContext, ScanActivity::class.java)
            intent.putExtra("PRODUCTS_DATA", products)
            intent.putExtra("INTENT_DATA", contents)
            intent.putExtra("RIDER_TYPE_DATA", riderType)
            intent.putExtra("IS_BONUS_ACTIVATED", bonus)
            intent.putExtra("IS_CAPPED_ACTIVATED", capped)
            intent.putExtra("PURCHASE_TRANSFER", purchaseTransfer)
            startActivity(intent)
        }
    }

    private fun launchTicketPagerActivity(
        products: Products,
        contents: WalletContents,
        bonus: Boolean,
        capped: Boolean,
        purchaseTransfer: Boolean
    ) {
        // Uses the same extras as launchScanActivity, so both screens read one set of keys.
        val ticketIntent = Intent(context, TicketPagerActivity::class.java)
        ticketIntent.putExtra("PRODUCTS_DATA", products)
        ticketIntent.putExtra("INTENT_DATA", contents)
        ticketIntent.putExtra("RIDER_TYPE_DATA", riderType)
        ticketIntent.putExtra("IS_BONUS_ACTIVATED", bonus)
        ticketIntent.putExtra("IS_CAPPED_ACTIVATED", capped)
        ticketIntent.putExtra("PURCHASE_TRANSFER", purchaseTransfer)
        startActivity(ticketIntent)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        fragmentContext = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isRetained = true
        val activity = activity
        // Scoped to the activity, so other fragments of the same activity share this
        // WalletViewModel; the activity must be a BaseActivity, whose sessionManager serves as the
        // factory.
        viewModel = ViewModelProvider(
            requireActivity(),
            (activity as BaseActivity).sessionManager
        ).get(WalletViewModel::class.java)
        // Scoped to this fragment, so the fare set state ends with it.
        fareSetViewModel = ViewModelProvider(
            this,
            (activity as BaseActivity).sessionManager
        ).get(FareSetViewModel::class.java)
    }
}
