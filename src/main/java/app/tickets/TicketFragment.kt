/*
 * Shows the wallet's active tickets and its remaining transfer passes, and runs a ticket's
 * activation from a confirmation dialog through to the pager and scanner screens. onCreate obtains
 * the view models, onCreateView caches views from the binding, and onViewCreated registers
 * observers and starts the fetches and syncs. Each contents emission goes to showWalletContents,
 * which sorts items into the two lists and schedules one timer per visible ticket that re-sorts
 * the list when that ticket's window ends. The dialog's positive button stamps the activation type
 * and time, then calls activateTicket and openScanner in that order. The binding is non-null only
 * between onCreateView and onDestroyView, and the timer lists are shared by showWalletContents,
 * onPause and onDestroy.
 */
package app.tickets

import app.wallet2.DialogClickListener
import app.wallet2.TicketAdapter
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.auth.AccountViewModel
import app.base.BaseActivity
import app.base.BaseFragment
import com.prinovik.R
import com.prinovik.barcode.TicketPagerActivity
import com.prinovik.base.ZentalioApp
import com.prinovik.brt.ScanActivity
import com.prinovik.purchase.models.Products
import com.prinovik.ticketing.models.WalletContents
import com.prinovik.talvevex.ui.GFHomeActivity
import databinding.TicketFragmentBinding
import app.wallet3.ApiRepository
import fareset.FareSetViewModel
import app.trip.address.HostActivity
import model.LoginObject
import app.subscription.viewmodel.SubscriptionViewModel
import app.util2.AppHelper
import app.util2.AppUtils2
import app.util2.WalletUtils
import app.wallet4.WalletViewModel
import app.wallet5.WalletViewModel as WelsaRioViewModel
import app.wallets.WalletsViewModel
import java.util.LinkedList
import java.util.Timer
import java.util.TimerTask

class TicketFragment : BaseFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView. Every binding!! access below requires the
     * view to exist at the moment of the call.
     */
    var binding: TicketFragmentBinding? = null
    lateinit var viewModel: WalletViewModel
    lateinit var autoBuySettingViewModel: SubscriptionViewModel
    lateinit var fareSetViewModel: FareSetViewModel
    lateinit var loginViewModel: AccountViewModel
    /**
     * Must be non-null when activateTicket charges a fare for a wallet that is not account-based,
     * because it is read there with !!.
     */
    var walletContents: WalletContents? = null
    lateinit var ticketList: RecyclerView
    lateinit var viewAll: Button
    lateinit var walletList: RecyclerView
    var selectedIndex = -1

    /**
     * Timer runs its tasks on its own background thread, so the tasks post back through this
     * main-looper handler before touching views.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Runs loadData when posted to the handler.
     */
    private val refreshTask = Runnable {
        loadData()
    }
    /**
     * Defaults to 0. activateTicket sets it to 1 for bonus and 2 for capped activations, and it
     * keeps the last value set. It is sent to both started activities as RIDER_TYPE_DATA.
     */
    private var riderType:Int = 0
    /**
     * Holds the tasks scheduled by showWalletContents. onPause cancels and clears them;
     * showWalletContents does the same before scheduling new ones.
     */
    private val timerTasks = mutableListOf<TimerTask>()
    /**
     * Each Timer owns one thread and runs one task. Only showWalletContents and onDestroy cancel
     * them.
     */
    private val timers = mutableListOf<Timer>()
    private lateinit var passesScrollView: NestedScrollView
    /**
     * Stored in onAttach.
     */
    var mContext: Context? = null
    var dialog: AlertDialog? = null
    override fun onAttach(context: android.content.Context) {
        super.onAttach(context)
        this.mContext = context
    }
    var pendingPurchase: Boolean = false;
    lateinit var walletsViewModel: WalletsViewModel
    lateinit var welsaRioViewModel: WelsaRioViewModel
    /**
     * All view models are built with the factory from the host's sessionManager, so the host must
     * be a BaseActivity or the cast throws. Instances keyed to requireActivity() are the same
     * objects for every fragment of that activity. Those keyed to this fragment live only as long
     * as the fragment.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Activity-scoped view models
        viewModel = ViewModelProvider(
            requireActivity(),
            (activity as BaseActivity).sessionManager
        )[WalletViewModel::class.java]

        autoBuySettingViewModel = ViewModelProvider(
            requireActivity(),
            (activity as BaseActivity).sessionManager
        )[SubscriptionViewModel::class.java]
        // Fragment-scoped view models
        fareSetViewModel =
            ViewModelProvider(
                this,
                (activity as BaseActivity).sessionManager
            )[FareSetViewModel::class.java]

        loginViewModel = ViewModelProvider(
            this,
            (activity as BaseActivity).sessionManager
        )[AccountViewModel::class.java]

        walletsViewModel = ViewModelProvider(
            this,
            (activity as BaseActivity).sessionManager
        )[WalletsViewModel::class.java]

        welsaRioViewModel = ViewModelProvider(
            this, (requireActivity() as BaseActivity).sessionManager
        )[WelsaRioViewModel::class.java]
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        binding =
            TicketFragmentBinding.inflate(inflater, container, false)

        ticketList = binding!!.ticketsRecycler
        viewAll = binding!!.viewAll
        walletList = binding!!.walletList
        passesScrollView=binding!!.passesScrollView
        return binding!!.root
    }

    /**
     * Dropping the binding lets the destroyed view hierarchy be released while the fragment
     * instance lives on.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Cancelling each Timer ends its background thread; pending tasks were already cancelled in
     * onPause.
     */
    override fun onDestroy() {
        super.onDestroy()
        timers.forEach { it.cancel() }
    }

    /**
     * Dismissing the stored confirm dialog here means no dialog stays open for a paused fragment.
     * Cancelling the tasks stops scheduled re-sorts while paused, but the Timer objects stay until
     * onDestroy or the next showWalletContents call.
     */
    override fun onPause() {
        super.onPause()
        dialog?.dismiss()
        timerTasks.forEach { it.cancel() }
        timerTasks.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The header image is set only if the drawable resolves, and the cast requires the host to
        // be a GFHomeActivity.
        activity?.getDrawable(R.drawable.header_map)?.let {
            (activity as GFHomeActivity).setHeaderImage(it)
        }

        // Action code 2 starts GFHomeActivity with the extra FROM set to TICKET_FRAGMENT.
        viewAll.setOnClickListener(ButtonClickListener(this, 2))

        setupClickListeners()

        // An observer with an empty body ignores every value; it only adds a subscription tied to
        // the view lifecycle.
        viewModel.subscriptions.observe(
            viewLifecycleOwner,
            { })

        viewModel.replenishables.observe(
            viewLifecycleOwner,
            { })
        // Values are handed to WalletObserver with code 17; code 0 for balance below, 2 for
        // pending wallets, 10 for the next fare code, 4 for subscriptions and 8 for the account.
        viewModel.replenishables.observe(viewLifecycleOwner, Observer<Any?>(WalletObserver(this, 17)))

        viewModel.pollForumStatus()

        viewModel.wallets.observe(
            viewLifecycleOwner,
            { })
        viewModel.transfers.observe(
            viewLifecycleOwner,
            { })

        // Balance fetch and wallet sync are requested only when the network check passes.
        if (AppUtils2.isNetworkAvailable(this)) {
            viewModel.fetchBalance()

            viewModel.syncWalletInfo()

        }
        viewModel.balance.observe(
            viewLifecycleOwner,
            Observer<Any?>(WalletObserver(this, 0)))

        // Cache the last sync time of the ticket store
        if (activity != null) {
            val ticketStore = viewModel.ticketStore
            // If reading the sync time throws, the cached time falls back to 0 instead of failing
            // view setup.
            WalletUtils.cachedAtMillis = try {
                ticketStore.getSyncTime()
            } catch (e: Exception) {
                0L
            }
            viewModel.syncWalletContents()
        }

        // Every contents emission re-runs showWalletContents. The cast is unchecked, so the list
        // must actually hold WalletContents.
        viewModel.contents.observe(
            viewLifecycleOwner,
            { contents -> showWalletContents(contents as List<WalletContents>) })
        viewModel.pendingWallets.observe(viewLifecycleOwner, Observer<Any?>(WalletObserver(this, 2)))

        viewModel.fetchTickets()
        viewModel.pendingWallets.observe(
            viewLifecycleOwner,
            { })

        passesScrollView.setOnScrollChangeListener(
            androidx.core.widget.NestedScrollView.OnScrollChangeListener {
                    v, scrollX, scrollY, oldScrollX, oldScrollY ->
            })
        // The fetch runs only when the cached wallets list and the cached next fare code result
        // are both non-null and the list has at least one item.
        val walletsList = WalletUtils.walletsList
        if(walletsList != null) {
            val nextFareCodeResult = WalletUtils.nextFareCodeResult
            if (nextFareCodeResult != null) {
                if (!walletsList.isEmpty()) {
                    walletsViewModel.fetchWelsaRio(walletsList, nextFareCodeResult,true)
                }
            }
        }
        walletsViewModel.walletListLiveData.observe(viewLifecycleOwner) {
        }

        welsaRioViewModel.welsaRioLiveData.observe(
            viewLifecycleOwner,
            { })
        welsaRioViewModel.nextFareCodeResult.observe(
            viewLifecycleOwner,
            Observer<Any?>(WalletObserver(this, 10)))


        walletsViewModel.walletStatusLiveData.observe(
            viewLifecycleOwner,
            { })

        binding!!.moreLink.setOnClickListener(ButtonClickListener(this, 3))

        // A buyButtonText that is null or blank, for example "  ", falls back to the default
        // purchase string.
        val hostActivity = activity as? BaseActivity
        if (hostActivity != null) {
            val btnText = hostActivity.helpTextResponse?.buyButtonText
                ?.takeIf { !it.isBlank() } ?: hostActivity.getString(R.string.key_purchase_fragment_text_purchase)
            binding!!.buyButton.text = btnText
        }
        // Only the exact argument FROM_MAP_ROUTE shows the sync label; any other value, or no
        // arguments, hides it. Both casts require the host to be a GFHomeActivity.
        val mFrom = arguments?.getString("FROM")
        if(mFrom == "FROM_MAP_ROUTE"){
            val activity = getActivity() as HostActivity?
            if (activity != null) {
                (activity as GFHomeActivity).showSyncLabel()
            }
        } else {
            val activity = getActivity() as HostActivity?
            if (activity != null) {
                (activity as GFHomeActivity).hideSyncLabel()
            }
        }

        (activity as BaseActivity).setSyncing(false)

        if (AppUtils2.isNetworkAvailable(this)) {
            autoBuySettingViewModel.loadSubscriptions(getString(R.string.loading_text))

            // Removes every observer this view lifecycle owner had on the subscriptions data, so
            // only the two added next remain registered.
            autoBuySettingViewModel.subscriptionsLiveData.removeObservers(
                viewLifecycleOwner
            )

            autoBuySettingViewModel.subscriptionsLiveData.observe(
                viewLifecycleOwner,
                { })
            autoBuySettingViewModel.subscriptionsLiveData.observe(viewLifecycleOwner, Observer<Any?>(WalletObserver(this, 4)))

            viewModel.loadingState.postValue(true)
            viewModel.syncWalletInfo()

            // The stored value No_Data_Assigned is treated as no saved login. Otherwise a sign-in
            // is sent with the stored email, password and device id.
            if(AppUtils2.getZentalioString(requireContext(),"email") != "No_Data_Assigned") {
                val loginObject = LoginObject(
                    AppUtils2.getZentalioString(requireContext(), "email"),
                    AppUtils2.getZentalioString(requireContext(), "password"),
                    AppUtils2.getZentalioString(requireContext(),"confirm_device_id"))
                loginViewModel.signIn(loginObject)
            }
            loginViewModel.accountLiveData.observe(
                viewLifecycleOwner,
                Observer<Any?>(WalletObserver(this, 8)))

            loginViewModel.successEvent.observe(
                viewLifecycleOwner,
                { })

            // The account type is compared case-insensitively. Account-based wallets refresh when
            // the view model's network check passes, then fetch payment methods for the stored
            // walletId.
            if ("Account-Based".equals(AppUtils2.getZentalioString(requireActivity(),"account_Type"), ignoreCase = true)) {
                if (AppUtils2.isNetworkAvailable(viewModel)) {
                    viewModel.loadingState.postValue(true)
                    viewModel.refreshWallets()
                }
                fareSetViewModel.fetchPaymentMethods(
                    AppUtils2.getZentalioString(
                        activity,
                        "walletId"
                    ), getString(R.string.loading_text))


            }
        }

        // Guests skip the wallet card load, and the buy button shows the disabled text. The
        // account balance load below still runs for everyone.
        if (!AppHelper.isGuestUser) {
            viewModel.loadWalletCards()
            viewModel.loadAccountBalance()

        } else {
            binding!!.buyButton.text = requireActivity().resources.getString(R.string.agency_disabled_key)

        }
        Log.d("STATE","Ticket Fragment refreshData  State 6 ")


        // These refreshes run on every view creation, whether or not the network checks above
        // passed.
        viewModel.loadAccountBalance()
        viewModel.refreshIfNeeded()
        viewModel.syncWalletContents()
        viewModel.fetchTickets()
        walletsViewModel.fetchWallets(AppUtils2.getZentalioString(requireContext(),"email"))
        welsaRioViewModel.fetchNextFareCode()
        // Show or dismiss the loading indicator
        if(ZentalioApp.isShowLoading){
            (activity as BaseActivity).showProgressDialog()
        }else{
            (activity as BaseActivity).dismissProgress(false)
        }

        // Set with value rather than postValue, which is valid here because view setup runs on the
        // main thread.
        viewModel.expiryLive.value = resources.getString(R.string.text_full_control)

    }

    /**
     * ButtonClickListener code 0 navigates to choosePassFragment and code 1 shows the secondary
     * alert.
     */
    fun setupClickListeners() {
        // Use the binding object to set listeners on both buttons
        binding!!.buyButton.setOnClickListener(ButtonClickListener(this, 0))
        binding!!.buyButton.setOnClickListener(PassClickListener(this, 0))
        binding!!.secondaryButton.setOnClickListener(ButtonClickListener(this, 1))
        binding!!.autoBuyLabel.setOnClickListener(PassClickListener(this, 1))
        binding!!.autoBuyText.setOnClickListener(PassClickListener(this, 1))
    }


    /**
     * context must be a GFHomeActivity, since the cast is unconditional. activate equal to NORMAL,
     * in any case, shows the activate message and icon; any other value shows the recharge message
     * and icon. The arguments are passed to ActivationChoiceListener and used only if the positive
     * button is pressed.
     */
    fun showConfirmDialog(
        context: Context?, activate: String, ridePass: Products, walletContents: WalletContents,
        isBonusActivated:Boolean,isCappedActive:Boolean,purchaseTransfer: Boolean) {


        // Inflate the dialog layout with the host activity's inflater
        val layoutInflater = (context as GFHomeActivity).layoutInflater
        val dialogView = ApiRepository.inflateLayout(layoutInflater)
        val textViewMessage = dialogView.messageView
        val imageView = dialogView.iconView

        if ("NORMAL".equals(activate, ignoreCase = true)) {
            textViewMessage.text = context.getString(R.string.activate_msg)
            val image =
                ContextCompat.getDrawable(
                    context,
                    R.drawable.activate1
                )
            imageView.setImageDrawable(image)

        } else {
            textViewMessage.text = context.getString(R.string.recharge_msg)
            val image =
                ContextCompat.getDrawable(
                    context,
                    R.drawable.recharge
                )
            imageView.setImageDrawable(image)
        }


        // Show the dialog
        dialog = AlertDialog.Builder(context)
            .setCancelable(false)
            .setView(dialogView.authService as View)
            .setPositiveButton(
                getString(R.string.ok),
                ActivationChoiceListener(activate,this,walletContents,ridePass,isBonusActivated,isCappedActive,purchaseTransfer)
            )
            .setNegativeButton(getString(R.string.no_key), DialogClickListener(6))
            .show()
    }





    /**
     * Sorts items by type. A period_pass or stored_ride stays visible only inside its activation
     * window and is otherwise dropped. An item whose identifier contains "$" and whose type is
     * payAsYouGo or stored_value is shown inside its window; otherwise it is queued for deletion.
     * A transfer goes to the passes list while unexpired with value left; otherwise it is handled
     * like the "$" items. Any other item is ignored. Example: activated at time T with
     * barcodeTimer 90, an item is visible until T+90000 ms, so at T+30000 it is shown.
     */
    fun showWalletContents(walletContents: List<WalletContents>) {
        val removeItems: LinkedList<String> = LinkedList<String> ()
        val finalList = ArrayList<WalletContents>()
        val finalPassesList = ArrayList<WalletContents>()
        for (wallet in walletContents) {
            // For period_pass, the BRT Scan type matches in any case, but NORMAL must match
            // exactly. An item of any other activation type is left out of both lists without
            // being queued for deletion.
            if (wallet.type.equals("period_pass", ignoreCase = true)) {
                if ((wallet.lastActivationTime + (wallet.brtTimer * 1000)) > System.currentTimeMillis()
                    && "BRT Scan".equals(wallet.lastActivationType, ignoreCase = true)
                ) {
                    finalList.add(wallet)
                } else if (wallet.lastActivationTime + (wallet.barcodeTimer!!.toInt() * 1000) > System.currentTimeMillis()
                    && "NORMAL" == wallet.lastActivationType
                ) {
                    finalList.add(wallet)
                }
            } else if (wallet.type.equals("stored_ride", ignoreCase = true)) {
                // barcodeTimer must be non-null here. Its seconds are multiplied by 1000 as an
                // Int, so values above 2147483 seconds wrap.
                if ((wallet.lastActivationTime + (wallet.barcodeTimer!!.toInt() * 1000)) > System.currentTimeMillis()) {
                    finalList.add(wallet)
                }
            } else if (wallet.identifier!!.contains("\$")
                && (wallet.type == "payAsYouGo" || wallet.type == "stored_value")
            ) {
                // This branch reads identifier with !! before the type test, so every item past
                // the first two types must have a non-null identifier. Elapsed time must be
                // strictly positive, so an activation time of now or later does not count as
                // active.
                if ((wallet.lastActivationType.equals(
                        "NORMAL",
                        ignoreCase = true
                    )
                            && (System.currentTimeMillis() - wallet.lastActivationTime) < (wallet.barcodeTimer!!.toInt() * 1000)
                            && (System.currentTimeMillis() - wallet.lastActivationTime) > 0)
                ) {
                    finalList.add(wallet)
                } else if ((wallet.lastActivationType.equals(
                        "BRT Scan",
                        ignoreCase = true
                    ))
                    && (System.currentTimeMillis() - wallet.lastActivationTime) < (wallet.brtTimer * 1000)
                    && (System.currentTimeMillis() - wallet.lastActivationTime) > 0
                ) {
                    finalList.add(wallet)
                } else {
                    removeItems.add(wallet.identifier!!)
                }
            } else {
                if (wallet.type.equals("transfer", ignoreCase = true)) {
                    try {
                        // expirationDate is parsed as epoch milliseconds. If it is null or not
                        // numeric, the exception is caught and the item lands in neither list and
                        // is not queued for deletion.
                        if (wallet.expirationDate?.toLong()!! > System.currentTimeMillis() && wallet.valueRemaining > 0.0f) {
                            finalPassesList.add(wallet)
                        } else if (wallet.lastActivationType.equals(
                                "NORMAL",
                                ignoreCase = true
                            )
                            &&
                            (System.currentTimeMillis() - wallet.lastActivationTime) < (wallet.barcodeTimer!!.toInt() * 1000)
                            &&
                            (System.currentTimeMillis() - wallet.lastActivationTime) > 0
                        ) {
                            finalList.add(wallet)
                        } else if (wallet.lastActivationType.equals(
                                "BRT Scan",
                                ignoreCase = true
                            )
                            &&
                            (System.currentTimeMillis() - wallet.lastActivationTime) < (wallet.brtTimer * 1000)
                            &&
                            (System.currentTimeMillis() - wallet.lastActivationTime) > 0
                        ) {
                            finalList.add(wallet)
                        } else {
                            removeItems.add(wallet.identifier!!)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }

        // Queued identifiers are deleted only when at least one ticket stays visible; when the
        // ticket list is empty, removeItems is discarded.
        if (!finalList.isEmpty()) {
            binding!!.ticketSection.visibility = View.VISIBLE
            binding!!.ticketCount.text = finalList.size.toString()
            viewModel.deleteByIdentifiers(removeItems)

            if (activity != null) {
                // A new layout manager and adapter are created on every call, passing the
                // subscriptions from loadSubscriptions.
                binding!!.ticketsRecycler.layoutManager = LinearLayoutManager(requireActivity())
                var adapter = TicketAdapter(
                    requireActivity(),
                    finalList,
                    viewModel.loadSubscriptions()
                )
                binding!!.ticketsRecycler.adapter = adapter
            }

            // Clearing earlier tasks and timers first means each call leaves exactly one timer per
            // visible ticket.
            timerTasks.forEach { it.cancel() }
            timerTasks.clear()
            timers.forEach { it.cancel() }
            timers.clear()

            for (wallet in finalList) {
                // BRT Scan activations, in any case, use brtTimer and all others use barcodeTimer;
                // a null value counts as 0.
                val timer = (if ("BRT Scan".equals(
                        wallet.lastActivationType,
                        ignoreCase = true
                    )
                ) wallet.brtTimer else wallet.barcodeTimer) ?: 0
                // Milliseconds until the window closes. Example: activated at T with a 90-second
                // timer, at T+30000 the delay is 60000.
                val delay = (wallet.lastActivationTime + timer * 1000) - System.currentTimeMillis()

                // Re-evaluate the list on the main thread when this ticket's activation window ends
                val task = object : TimerTask() {
                    override fun run() {
                        // Re-runs the sort on the list captured by this call, now with a later
                        // time, so the expired ticket drops out.
                        handler.post { showWalletContents(walletContents) }
                    }
                }

                val timerObj = Timer()
                timerObj.schedule(task, delay)
                timerTasks.add(task)
                timers.add(timerObj)
            }
        } else {
            binding!!.ticketSection.visibility = View.GONE
        }
        // The passes list is filled only from unexpired transfers with value remaining, and it
        // gets no timers.
        if (!finalPassesList.isEmpty()) {
            binding!!.passesSection.visibility = View.VISIBLE
            binding!!.passesCount.text = finalPassesList.size.toString()
            binding!!.passesRecycler.layoutManager = LinearLayoutManager(requireActivity())
            val adapter = TicketAdapter(
                requireActivity(),
                finalPassesList,
                viewModel.loadSubscriptions()
            )
            binding!!.passesRecycler.adapter = adapter
        } else {
            binding!!.passesSection.visibility = View.GONE
        }
    }





    /**
     * Bonus or capped activation zeroes fare and price, swaps in the stored farecode, and appends
     * "$" plus the stored ticket id to the identifier. Example: "A1" with capped id "C9" becomes
     * "A1$C9", or "A1$" when the stored id is No_Data_Assigned. The "$" is what showWalletContents
     * tests for. Because fare is now 0, those calls skip the charge and save a loyalty record
     * instead. The method ends by starting TicketPagerActivity.
     */
    fun activateTicket(
        //Activates the active ticket.
        ridePass: Products?, walletContents: WalletContents,
        isBonusActivated: Boolean,
        isCappedActive: Boolean,
        purchaseTransfer: Boolean
    ) {
        if (isBonusActivated || isCappedActive) {
            val defaultCappedTicketId =
                AppUtils2.getZentalioString(getContext(), "capped_ticket_id")

            val defaultBonusTicketId = AppUtils2.getZentalioString(getContext(), "bonus_ticket_id")

            walletContents.fare = 0.0f

            walletContents.price = 0.0f

            val currentId = walletContents.identifier

            if (isCappedActive) {
                walletContents.ticketFarecode = AppUtils2.getZentalioString(context, "capped_farecode")
                walletContents.identifier = (if (!"No_Data_Assigned".equals(defaultCappedTicketId, ignoreCase = true))
                    currentId + "\$" + defaultCappedTicketId
                else
                    currentId + "\$")

            } else {
                walletContents.ticketFarecode = AppUtils2.getZentalioString(context, "bonus_farecode")
                walletContents.identifier = if (!"No_Data_Assigned".equals(defaultBonusTicketId, ignoreCase = true))
                    currentId + "\$" + defaultBonusTicketId
                else
                    currentId + "\$"
            }
            AppHelper.lastWalletContents = walletContents
        }
        // A null fare also enters this branch, where fare!! then throws. balance.value must be
        // non-null.
        if (walletContents.fare != 0.0f) {
            walletContents.valueRemaining = viewModel.balance.value!!

            // Example: a balance of 10.0 and a fare of 2.5 leave 7.5, and that becomes
            // valueRemaining.
            viewModel.balance.value = viewModel.balance.value!! - walletContents.fare!!

            walletContents.valueRemaining = viewModel.balance.value!!

            // For wallets that are not account-based, the fragment's own walletContents field is
            // saved with the new balance. Account-based wallets are charged through
            // fareSetViewModel.
            if (!isAccountBased) {
                val contents = this.walletContents!!
                contents.valueRemaining = viewModel.balance.value!!
                viewModel.saveWalletContents(contents)
            } else {

                fareSetViewModel.chargeFare(walletContents, ridePass)
            }

            // Save failures are only printed, so the eligibility check and the pager still run.
            try {
                viewModel.saveWalletContents(walletContents)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // ridePass must be non-null on the charge path.
            viewModel.checkRideEligibility(ridePass!!)
        } else if (isBonusActivated) {
            // A bonus activation records (2, 0) and a capped one (0, 2), with riderType 1 and 2
            // respectively. ridePass must be non-null.
            riderType=1
            viewModel.saveLoyaltyRecord(
                ridePass!!,
                2,
                0
            )

        } else if (isCappedActive) {
            riderType=2
            viewModel.saveLoyaltyRecord(
                ridePass!!,
                0,
                2
            )

        }

        walletContents.activityType = "Charge"
        walletContents.activationType = "Charge"

        AppHelper.lastWalletContents = walletContents

        openTicketPager(ridePass, walletContents, isBonusActivated, isCappedActive,purchaseTransfer)
    }




    /**
     * The extras use the same keys as openTicketPager. Nothing starts if the fragment is detached.
     */
    fun openScanner(
        ridePass: Products?, walletContents: WalletContents,
        isBonusActivated:Boolean,isCappedActive:Boolean ,purchaseTransfer: Boolean
    ) {
        // Only open if a context exists (the fragment is attached)
        if (context != null) {
            // Create the Intent using the context from onAttach
            val intent = Intent(context, ScanActivity::class.java)
            intent.putExtra("PRODUCTS_DATA",ridePass)
            intent.putExtra("INTENT_DATA",walletContents)
            intent.putExtra("RIDER_TYPE_DATA",riderType)
            intent.putExtra("IS_BONUS_ACTIVATED",isBonusActivated)
            intent.putExtra("IS_CAPPED_ACTIVATED",isCappedActive)
            intent.putExtra("PURCHASE_TRANSFER",purchaseTransfer)


            startActivity(intent)
        }
    }
    /**
     * Starts TicketPagerActivity with the ride pass, the contents, riderType and the three flags
     * as extras.
     */
    private fun openTicketPager(
        ridePass: Products?, walletContents: WalletContents,
        isBonusActivated:Boolean,isCappedActive:Boolean ,purchaseTransfer: Boolean
    ) {

        val intent = Intent(getContext(), TicketPagerActivity::class.java)
        intent.putExtra("PRODUCTS_DATA",ridePass)
        intent.putExtra("INTENT_DATA",walletContents)
        intent.putExtra("RIDER_TYPE_DATA",riderType)
        intent.putExtra("IS_BONUS_ACTIVATED",isBonusActivated)
        intent.putExtra("IS_CAPPED_ACTIVATED",isCappedActive)
        intent.putExtra("PURCHASE_TRANSFER",purchaseTransfer)


        startActivity(intent)

    }

    /**
     * Each call adds another empty observer on contents. The contents observer from onViewCreated
     * still delivers the new values.
     */
    fun loadData() {
        viewModel.loadingState.postValue(true)
        viewModel.fetchTickets()
        viewModel.contents.observe(
            viewLifecycleOwner,
            { })
    }






    /**
     * Action codes: 0 navigates to choosePassFragment, 1 shows the secondary alert, 2 opens
     * GFHomeActivity with the extra FROM set to TICKET_FRAGMENT, and 3 opens GFHomeActivity on
     * ChecklistFragment. Any other code does nothing. fragment is used only by code 1.
     */
    private inner class ButtonClickListener(
        private val fragment: TicketFragment,
        private val action: Int
    ) :
        View.OnClickListener {
        override fun onClick(v: View?) {
            when (action) {
                0 -> {
                    val navController = findNavController()
                    navController.navigate(R.id
                        .choosePassFragment)
                }

                1 -> fragment.showSecondaryAlert()
                2 -> {
                    var intent = Intent(activity,GFHomeActivity::class.java)
                    intent.putExtra("FROM","TICKET_FRAGMENT")
                    startActivity(intent)
                }
                3 -> {
                    val intent =
                        Intent(
                            activity,
                            GFHomeActivity::class.java
                        )
                    intent.putExtra(
                        HostActivity.EXTRA_FRAGMENT_ID,
                        R.id.ChecklistFragment
                    )
                    startActivity(intent)
                }

            }
        }
    }

    /**
     * Returns silently when the fragment is detached. The only button is handled by
     * DialogClickListener(5).
     */
    fun showAlertDialog() {

        val context = activity

        if (context == null) return

        AlertDialog.Builder(context)
            .setTitle(getString(R.string.open_bluetooth))
            .setMessage(
                requireActivity().resources.getString(R.string.bluetooth_off_label)
            )
            .setNegativeButton(
                R.string.ok_label,
                DialogClickListener(5)
            )
            .show()
    }

    /**
     * Requires the fragment to be attached, since the builder and resources need a context.
     */
    fun showSecondaryAlert() {
        val builder =
            AlertDialog.Builder(getContext())
        builder.setTitle(resources.getString(R.string.secondary_button))
            .setMessage(
                resources.getString(R.string.bluetooth_off_exceptiom)
            )
            .setNegativeButton(
                resources.getString(R.string.ok_label),
                DialogClickListener(4)
            )

        builder.show()
    }

    /**
     * Statuses "2" and "7" are compared case-insensitively. Example: status "7" gives the activate
     * and disable_without_internet_btn backgrounds. Status "1" with a stored email of
     * No_Data_Assigned gives activate and ic_prchs, and status "1" with any other email gives
     * ic_prchs for both.
     */
    fun updateButtonBackgrounds() {
        if (getContext() == null || getContext() == null) return

        val context = requireContext()
        val walletStatus = AppUtils2.getWalletStatus(context)
        // Wallet status "2" or "7" and a missing email share the same buy button background
        val buttonDrawable: Drawable? = if (walletStatus.equals(
                "2",
                ignoreCase = true
            ) || walletStatus.equals("7", ignoreCase = true)  ) {
            ContextCompat.getDrawable(context, R.drawable.activate)

        } else {
            if (AppUtils2.getZentalioString(context, "email") == "No_Data_Assigned") {
                ContextCompat.getDrawable(context, R.drawable.activate)
            } else {
                ContextCompat.getDrawable(context, R.drawable.ic_prchs)
            }
        }
        // buttonDrawable!! requires the drawable resource to resolve.
        binding!!.buyButton
            .setBackground(
                buttonDrawable!!
            )

        val secondaryDrawable: Drawable?
        if (walletStatus.equals("2", ignoreCase = true) || walletStatus.equals(
                "7",
                ignoreCase = true
            )
        ) {
            secondaryDrawable = context.resources.getDrawable(
                R.drawable.disable_without_internet_btn,
                context.theme
            )
        } else {
            secondaryDrawable = context.resources.getDrawable(
                R.drawable.ic_prchs,
                context.theme
            )
        }
        binding!!.secondaryButton
            .setBackground(
                secondaryDrawable
            )
    }

    /**
     * Holds the confirm dialog's arguments until the positive button is pressed.
     */
    private inner class ActivationChoiceListener(
        private val activate: String,
        private val fragment: TicketFragment,
        private val walletContents: WalletContents,
        private val ridePass: Products,
        private val isBonusActivated:Boolean,
        private val isCappedActive:Boolean,
        private val purchaseTransfer: Boolean
    ) : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
            // The match is exact and case-sensitive. Only NORMAL and BRT Scan act; any other value
            // just dismisses. Both branches differ only in the stored type string. Each stamps the
            // current time, then calls activateTicket, which starts TicketPagerActivity, and then
            // openScanner, so two activities are started in that order.
            when (activate) {
                "NORMAL" -> {
                    walletContents.lastActivationType = "NORMAL"
                    walletContents.lastActivationTime = System.currentTimeMillis()
                    AppHelper.lastWalletContents = walletContents

                    activateTicket(ridePass, walletContents,isBonusActivated,isCappedActive,purchaseTransfer)
                    openScanner(ridePass, walletContents,isBonusActivated,isCappedActive,purchaseTransfer)
                }

                "BRT Scan" -> {
                    val currentTime = System.currentTimeMillis()
                    walletContents.lastActivationType = "BRT Scan"
                    walletContents.lastActivationTime = currentTime
                    AppHelper.lastWalletContents = walletContents

                    activateTicket(ridePass, walletContents,isBonusActivated,isCappedActive,purchaseTransfer)
                    openScanner(ridePass, walletContents,isBonusActivated,isCappedActive,purchaseTransfer)
                }
            }
        }
    }

}
