/*
 * Shows one wallet ticket's barcode screen. onCreate takes a TicketViewModel from the activity's
 * store and a WalletViewModel from this fragment's own store. onViewCreated fills the labels from
 * viewModel.walletContents, loads the barcode images through Glide, and then calls
 * checkActivation. checkActivation uses the ticket type and the time since the last activation to
 * expire the ticket, record a first activation, or go straight to activateTicket, which builds the
 * barcode bitmap on Dispatchers.IO. NFC reader mode is switched on in onCreateView and onResume
 * and off in onPause; binding exists only between onCreateView and onDestroyView.
 */
package app.barcode

import android.nfc.NfcAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.Toast

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope

import app.base.BaseActivity
import app.base.BaseFragment
import app.barcode2.BarcodeBitmapGenerator
import app.barcode2.TicketViewModel
import app.database.AppDatabaseProvider
import app.db.query.PassBinding
import android.graphics.Typeface
import app.nfc.NfcReaderCallback
import app.products.query.ProductDao
import app.purchase.ClickHandler
import app.purchase.LiveDataObserver
import app.util2.AppHelper
import app.util2.AppUtils2
import app.wallet4.WalletViewModel

import com.bumptech.glide.Glide
import com.bumptech.glide.signature.ObjectKey
import com.prinovik.R
import com.prinovik.purchase.models.Products
import com.prinovik.ticketing.models.WalletContents

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import java.util.ArrayList
import java.util.Locale

class BarcodeFragment : BaseFragment() {
    /**
     * Loaded from R.anim.rotate in onViewCreated, and gets animationListener only if the try block
     * there runs that far.
     */
    var animation: Animation? = null
    lateinit var viewModel: TicketViewModel
    lateinit var passesViewModel: WalletViewModel
    lateinit var idCardButton: Button
    lateinit var ticketInfoButton: Button
    lateinit var productImage: ImageView
    /**
     * Null after onDestroyView; bindContents reaches it through safe calls, while the rest of the
     * class uses !! and throws once the view is gone.
     */
    var binding: PassBinding? = null
    var ticketContents: WalletContents? = null

    /** The rides left on a stored-ride pass after one is charged, kept as their own wallet entry. */
    var remainingContents: WalletContents? = null

    val animationListener = LoopAnimationListener(this)

    /**
     * Stamps the current time and marks the entry as a normal charge, then compares delta = now -
     * lastActivationTime with a window of barcodeTimer seconds. For example, barcodeTimer 120
     * gives a window of 120000 ms, and an activation 30000 ms ago gives a delta of 30000, which is
     * inside it.
     */
    private fun checkActivation(contents: WalletContents) {
        viewModel.currentTime = System.currentTimeMillis()
        contents.lastActivationType = "NORMAL"
        contents.activationType = ""
        contents.activityType = "Charge"
        val delta: Long = (viewModel.currentTime - contents.lastActivationTime)
        // A null barcodeTimer throws here; when called from onViewCreated, the surrounding try
        // catches it.
        val timeWindow = contents.barcodeTimer!! * 1000L

        if (contents.type!!.contentEquals("payAsYouGo")) {
            // An earlier activation that is outside the window expires the ticket, and so does a
            // negative delta, which occurs if the clock now reads earlier than lastActivationTime.
            // With a 120000 ms window, a delta of 150000 or -5000 both expire it.
            if (contents.lastActivationTime != 0L && (delta < 0 || delta > timeWindow)) {
                contents.status = "expire"
                viewModel.saveContents(contents = contents)
                Toast.makeText(activity, "Your Pay As You Go ticket was Expired", Toast.LENGTH_SHORT).show()
                activity?.onBackPressed()
            } else if (contents.lastActivationTime == 0L) {
                // A transfer wallet is saved only when transfers are enabled and the entry carries
                // a transferTicket.
                if (viewModel.isTransferEnabled) {
                    if (contents.transferTicket != null) {
                        val transfer = AppHelper.buildTransferWallet(contents)
                        viewModel.saveTransferContents(transfer)
                    }
                }

                // First activation: the activity entry is recorded and the transfer events are
                // synced before the barcode is generated.
                val ticketEntry = AppHelper.toTicketEntry(contents, false, viewModel.currentTime)
                viewModel.recordActivity(ticketEntry)

                (activity as BaseActivity).syncTransferEvents(false, false)

                activateTicket(contents)
            } else {
                // Reactivates inside the window using viewModel.walletContents; from onViewCreated
                // this is the same object passed in as contents.
                activateTicket(viewModel.walletContents)
            }
        } else if (contents.type!!.contentEquals("period_pass") || contents.type!!.contentEquals("stored_ride") || contents.type!!.contentEquals("transfer")) {
            // For these types, a delta in 0..timeWindow inclusive activates the ticket; otherwise
            // nothing happens and the activate button stays visible. Any other type string does
            // nothing at all.
            if (delta in 0..timeWindow) {
                activateTicket(viewModel.walletContents)
            }
        }
    }

    /**
     * Generation runs in viewModelScope on Dispatchers.IO, so it continues past this fragment's
     * view. The activate button is hidden right away, without waiting for the bitmap, and
     * binding!! throws if called after onDestroyView.
     */
    private fun activateTicket(contents: WalletContents?) {
        (activity as BaseActivity).showProgressDialog()

        viewModel.viewModelScope.launch(
            Dispatchers.IO,
            block = { BarcodeBitmapGenerator(contents, viewModel).generate() }
        )

        binding!!.activateButton.visibility = View.GONE
        AppHelper.flagD = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps this fragment instance across configuration changes.
        retainInstance = true

        val activity = requireActivity()

        // Scoped to the activity, so this TicketViewModel is shared with anything else in the
        // activity that asks for it. The WalletViewModel below lives only as long as this
        // fragment; both use the session manager as factory.
        viewModel = ViewModelProvider(
            activity.viewModelStore,
            (this.activity as BaseActivity).sessionManager,
            activity.defaultViewModelCreationExtras
        ).get(TicketViewModel::class.java)

        passesViewModel = ViewModelProvider(
            viewModelStore,
            (this.activity as BaseActivity).sessionManager,
            defaultViewModelCreationExtras
        ).get(WalletViewModel::class.java)
    }

    override fun updateHelpText() {
        // Looks up the help text by this class's simple name; orEmpty stores "" when there is no
        // response or no match.
        if (activity != null) {
            (activity as BaseActivity).helpTextName = (activity as BaseActivity).helpTextResponse?.getHelpTextName(BarcodeFragment::class.java.simpleName).orEmpty()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.f_barcode, container, false)
        binding = PassBinding.bind(view)
        idCardButton = view.findViewById(R.id.id_card_button)
        ticketInfoButton = view.findViewById(R.id.ticket_button)
        productImage = view.findViewById( R.id.productImage )
        val activity = activity
        // getDefaultAdapter returns null on devices without NFC, which skips reader mode; the mode
        // reads NFC-A tags only and skips the NDEF check.
        val adapter = NfcAdapter.getDefaultAdapter(activity)
        if (adapter != null) {
            adapter.enableReaderMode(
                activity,
                NfcReaderCallback(1),
                NfcAdapter.FLAG_READER_NFC_A or NfcAdapter.FLAG_READER_SKIP_NDEF_CHECK,
                null
            )
        }
        return view
    }

    override fun onDestroy() {
        // The timer belongs to the activity-scoped view model, so it is cancelled here, where this
        // fragment is destroyed.
        if (viewModel.countDownTimer != null)
            viewModel.countDownTimer!!.cancel()
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the views so that the fragment does not keep them after its view is gone.
        binding = null
    }

    override fun onPause() {
        super.onPause()
        val activity = activity
        val adapter = NfcAdapter.getDefaultAdapter(activity)
        if (adapter != null) {
            adapter.disableReaderMode(activity)
        }
    }

    override fun onResume() {
        super.onResume()
        updateHelpText()
        val activity = activity
        val adapter = NfcAdapter.getDefaultAdapter(activity)
        if (adapter != null) {
            adapter.enableReaderMode(
                activity,
                NfcReaderCallback(1),
                NfcAdapter.FLAG_READER_NFC_A or NfcAdapter.FLAG_READER_SKIP_NDEF_CHECK,
                null
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.currentTime = System.currentTimeMillis()
        val typeface = Typeface.createFromAsset(requireActivity().assets, "fonts/OpenSans-Regular_0.ttf")
        binding!!.titleText.typeface = typeface
        animation = AnimationUtils.loadAnimation(activity, R.anim.rotate)
        binding!!.animatedLayout.startAnimation(animation)
        // Observers are tied to viewLifecycleOwner, so they stop when the view is destroyed.
        viewModel.resultLive.observe(viewLifecycleOwner, LiveDataObserver(20, PassActivationHandler(this, 0)))
        // Online, the wallet is synced and product images arrive through the replenishables
        // observer; offline, products are read from the local database and the image is picked
        // straight away.
        if (AppUtils2.isNetworkAvailable(this))
        {
            passesViewModel.syncWalletInfo()

            passesViewModel.replenishables.observe(viewLifecycleOwner, LiveDataObserver(20, PassActivationHandler(this, 1)))
        }
        else
        {
            val db = AppDatabaseProvider.getDatabase(requireContext())
            val productsDao: ProductDao? = db.productDao()
            val products:ArrayList<Products> = productsDao?.getAll() as ArrayList<Products>
            loadProductImage( products )
        }
        // Everything from walletContents!! to checkActivation is inside this try, so a null value
        // prints a stack trace and skips the rest of the block, while the button listeners below
        // are still set.
        try {
            val contents = viewModel.walletContents!!
            var type: String? = null

            // Display label for the ticket type; unknown types show the raw type
            if (contents.type!!.equals("payAsYouGo", true)) {
                type = "Stored Value"
            } else if (contents.type!!.equals("period_pass", true)) {
                type = "Period Pass"
            } else if (contents.type!!.equals("stored_ride", true)) {
                type = "Stored Ride"
            } else if (contents.type!!.equals("transfer", true)) {
                type = "Transfer"
            } else {
                type = contents.type
            }

            if (contents.type!!.contentEquals("period_pass") && contents.type!!.contentEquals("stored_ride")) {
                type = "Period Pass"
            }
            // The accessibility description and the visible text use the same string, with the
            // fare formatted to two decimals.
            binding!!.fareText.contentDescription =
                getString(R.string.fare_text, AppUtils2.formatTwoDecimals(amount = contents.fare), contents.description,type)

            AppUtils2.getHelpTextColorResource(requireContext(),"barcode_ticket_text_color")?.let {
                with(AppUtils2) { binding!!.fareText.setTextColorFromHex(
                    it
                ) }
            }

            binding!!.fareText.text  = getString(R.string.fare_text, AppUtils2.formatTwoDecimals(amount = contents.fare), contents.description,type)
            binding!!.descriptionText.contentDescription = contents.description
            binding!!.descriptionText.text  = contents.description
            // Shows the purchase date and an end time of purchasedDate plus barcodeTimer seconds;
            // barcodeTimer 5400 puts it 90 minutes after purchase. The view is hidden just below.
            binding!!.purchasedDateView.contentDescription = getString(R.string.purchased_date_view, AppHelper.formatDate(contents.purchasedDate.toString()), AppHelper.formatTime(contents.purchasedDate + contents.barcodeTimer!! * 1000L).uppercase(
                Locale.ROOT))
            binding!!.purchasedDateView.text = getString(R.string.purchased_date_view, AppHelper.formatDate(contents.purchasedDate.toString()), AppHelper.formatTime(contents.purchasedDate + contents.barcodeTimer!! * 1000L).uppercase(
                Locale.ROOT))

            binding!!.purchasedDateView.visibility = View.GONE
            animation!!.setAnimationListener(animationListener)

            binding!!.activateButton.visibility = View.VISIBLE
            binding!!.activateButton.setOnClickListener(ClickHandler(12, this, contents))

            // Image URLs and their modified stamps come from stored strings; each stamp is the
            // Glide signature, so a new stamp loads the image again instead of reusing the cached
            // one.
            var barcode =
                AppUtils2.getZentalioString(activity, "barcode_image_response")
            var barcode_logo =
                AppUtils2.getZentalioString(activity, "barcode_logo_response")
            val barcode_modified =
                AppUtils2.getZentalioString(activity, "barcode_image_modified")
            val barcode_logo_modified =
                AppUtils2.getZentalioString(activity, "barcode_logo_modified")

            Glide.with(requireActivity())
                .load(barcode)
                .signature(ObjectKey(barcode_modified))
                .into(binding!!.barcodeImage)

            Glide.with(requireActivity())
                .load(barcode_logo)
                .thumbnail()
                .signature(ObjectKey(barcode_logo_modified))
                .into(binding!!.barcodeLogo)

            // Runs last, after the activate button is shown and wired, so that activation can hide
            // it again.
            checkActivation(contents)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val detailsHandler = FragmentClickListener(this, 0)
        binding!!.detailsButton.setOnClickListener(detailsHandler)
        // Guests have the ID card button hidden, though its click listener is still attached.
        if (AppHelper.isGuestUser) {
            idCardButton.visibility = View.GONE
        } else {
            idCardButton.visibility = View.VISIBLE
        }
        idCardButton.setOnClickListener(FragmentClickListener(this, 1))
        ticketInfoButton.setOnClickListener(FragmentClickListener(this, 2))
    }

    /**
     * Shows [contents] (the entry just charged, or the one holding the remaining rides) and builds
     * its barcode.
     */
    fun bindContents(contents: WalletContents?) {
        // A null entry is ignored. Otherwise it replaces viewModel.walletContents, so later reads
        // see the new entry; without a view the label update is skipped, but activateTicket still
        // needs binding.
        if (contents == null) return
        viewModel.walletContents = contents
        binding?.descriptionText?.contentDescription = contents.description
        binding?.descriptionText?.text = contents.description
        activateTicket(contents)
    }

    /**
     * Walks every product. A product whose ticketId matches the entry's ticketIdentifier has its
     * image saved and read back as the URL. For a transfer entry, any product with a transfer
     * image overwrites that URL, so the last qualifying product in the list wins.
     */
    override fun loadProductImage(products: ArrayList<Products>) {
        var imageURL = ""
        val cont:WalletContents? = viewModel.walletContents
        val context = requireContext()
        products.forEach { prod ->
            if (prod.ticketId.toString() == cont?.ticketIdentifier) {
                AppUtils2.saveZentalioString(context,"barcode_product_image",prod.productImage)
                imageURL = AppUtils2.getZentalioString(context,"barcode_product_image")
            }
            if ("transfer".equals(cont?.type, ignoreCase = true)) {
                if (prod.transferTicket?.productImage != null) {
                    AppUtils2.saveZentalioString(context,"barcode_product_transfer_image", prod.transferTicket?.productImage)
                    imageURL =  AppUtils2.getZentalioString(context,"barcode_product_transfer_image")
                }
            }
        }

        // Used only as the Glide signature for the product image.
        val placeHolderImage = AppUtils2.getZentalioString(activity, "barcode_product_image_modified")

        // Loads only while attached and only when some product gave a URL; an empty URL leaves the
        // image view unchanged.
        if (isAdded && this.context != null) {
            if (imageURL.isNotEmpty()) {
                Glide.with(context)
                    .load(imageURL)
                    .signature(ObjectKey(placeHolderImage))
                    .into(productImage)
            }
        }
    }
}
