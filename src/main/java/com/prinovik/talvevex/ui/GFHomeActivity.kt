/*
 * Runs the app's home screen: a navigation drawer plus one content container
 * (R.id.fragment_content) that it swaps among the saved-addresses, tickets, alerts, contact and
 * trip-map fragments. onCreate inflates the binding, gets the view models, wires the drawer, the
 * toolbar buttons and the LiveData observers, and starts the trip planner request; it may also ask
 * for location or notification permission. onResume then rebuilds the drawer menu, starts the
 * server-calls request and runs refreshHomeContent, which picks the fragment from stored user data
 * and remote config values. Each method that shows a fragment first pops the top back-stack entry,
 * then replaces the content and pushes a new entry. Login and logout go through openLoginScreen
 * and handleLogout, which read and write shared preferences through AppUtils2.
 */
package com.prinovik.talvevex.ui

import app.menu.HomeMenuHolder
import app.alerts.AlertsFragment
import alerts.DialogCancelListener
import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.View
import android.view.WindowManager
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.GravityCompat
import androidx.lifecycle.ViewModelProvider
import com.prinovik.routes.model.Route
import app.base.FragmentStackListener
import app.base.ConnectivityActivity
import callbacks.ServerCallsCallback
import calls.TripPlannerCallback
import app.wallet2.DialogClickListener as ClickListener
import com.prinovik.R
import com.prinovik.authentication.login.GBiometricLoginActivity
import com.prinovik.authentication.login.GLoginActivity
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import app.help.ContactFragment
import app.wallet3.HomeBinding
import app.dialog.AlertDialogBuilder
import app.settings.SavedAddressesFragment
import host.HomeClickListener
import app.trip.address.HomeDialogListener
import app.trip.address.HostActivity
import app.trip.address.ButtonClickListener
import app.base.HomeCallback
import app.purchase.LiveDataObserver
import host.HostDrawerToggle
import app.trip.address.TripMapFragment
import kotlin.jvm.internal.Ref
import kotlin.system.exitProcess
import app.wallet2.DialogClickListener
import listeners.PassEventHandler
import app.listutil.ListUtils
import menu.ItineraryConverter
import navigation.ItemSelectedListener
import app.core.NetworkApiHolder
import passes.PassesViewModel
import alert2.PushNotificationUtil
import app.error.RouteViewModel
import app.database.AppDatabaseProvider as DatabaseProvider
import support.SupportUtils
import app.tickets.TicketFragment
import app.util2.AppUtils2
import app.util2.ConnectivityLiveData
import app.util2.TicketUtils
import app.wallets.WalletsViewModel

class GFHomeActivity : ConnectivityActivity(), HostActivity, ItemSelectedListener, GoogleApiClient.OnConnectionFailedListener {
    /**
     * Drawer entries built by ItineraryConverter.convert. They are rebuilt in onCreate, onResume
     * and handleLogout, and each time they are handed to a new HomeMenuHolder together with
     * selectedPosition.
     */
    var menuItems: ArrayList<Any> = ArrayList()
    /**
     * Index passed to every HomeMenuHolder built here. It starts at DEFAULT_INDEX (0), and this
     * class only reads it.
     */
    var selectedPosition = DEFAULT_INDEX
    /**
     * Set to true when showTalveVexOrHome puts up the trip map; this class never sets it back to
     * false.
     */
    var talveVexShown: Boolean = false
    /** Set by the drawer's menu handler: false while the passes screen is the one opened. */
    var isHomeVisible: Boolean = true
    /** When set, onResume leaves the menu, the server check and the content as they are. */
    var skipRefreshOnResume: Boolean = false
    /**
     * Assigned in onCreate. Only dismissProgress and showProgressDialog check isInitialized, so
     * every other method that touches the views must run after onCreate.
     */
    lateinit var binding: HomeBinding
    /**
     * Created in onCreate. The sync label methods reach it with a safe call, so they do nothing to
     * it while it is still null.
     */
    var drawerToggle: HostDrawerToggle? = null
    lateinit var toolbar: Toolbar
    /**
     * The last SavedAddressesFragment created by showHomeFragment, kept so that onResume can call
     * updateClearButtons on it.
     */
    var talveVexFragment: SavedAddressesFragment? = null
    /**
     * Loads the routes. Its routes and loadingState LiveData are observed in onCreate.
     */
    lateinit var viewModel: RouteViewModel
    lateinit var walletsViewModel: WalletsViewModel
    lateinit var passesViewModel: PassesViewModel
    /**
     * Requested with the same class and the same store as viewModel, so ViewModelProvider hands
     * back the same instance. It is used for loadRoutes when subscribing to notification topics.
     */
    lateinit var alertsViewModel: RouteViewModel

    /**
     * Clears TicketUtils.shouldShowHome first, so the refreshHomeContent branch that calls this
     * method is taken only once per request. The new fragment is also kept in talveVexFragment.
     */
    fun showHomeFragment() {
        TicketUtils.shouldShowHome = false
        supportFragmentManager.popBackStackImmediate()
        talveVexFragment = SavedAddressesFragment()
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_content, talveVexFragment!!, null)
            .addToBackStack(null).commit()
    }

    /**
     * Builds a new NetworkApiHolder on each call and calls initOtpApi before getTripPlannerApi,
     * the same order onCreate uses. enqueue runs the request asynchronously, and
     * ServerCallsCallback(27) receives the result.
     */
    fun fetchServerCalls() {
        val networkApiUtil = NetworkApiHolder(application)
        networkApiUtil.initOtpApi()
        val call = networkApiUtil.getTripPlannerApi().presentData()
        Log.d("Server Calls", call.request().url.toString())
        call.enqueue(ServerCallsCallback(27))
    }

    /**
     * The "AccountTicketsMainFragment" tag lets the tickets screen be found in the fragment
     * manager by tag.
     */
    fun showAccountTickets() {
        supportFragmentManager.popBackStackImmediate()
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_content, TicketFragment(), "AccountTicketsMainFragment")
            .addToBackStack(null)
            .commit()
    }

    /**
     * Reads "androidRealTimeAlertsUrl" from the "RTC" preferences and caches those preferences in
     * AppUtils2 on first use. There are three outcomes: a value containing a space is split into
     * an app URI and a fallback; a single value is opened as a VIEW intent; the sentinel, an empty
     * string or the text "null" opens the in-app AlertsFragment.
     */
    fun openRealTimeAlerts() {
        if (AppUtils2.rtcPreferences == null) {
            AppUtils2.rtcPreferences = getSharedPreferences("RTC", MODE_PRIVATE)
        }
        val url = AppUtils2.rtcPreferences!!.getString("androidRealTimeAlertsUrl", "No_Data_Assigned")!!
        if (url != "No_Data_Assigned" && url.isNotEmpty() && url != "null") {
            // Splits on single spaces. For "x y" this calls openUriWithFallback("x", "y"); for "x
            // y z" only the first two pieces are used.
            val packageName = url.split(" ")
            if (packageName.size > 1)
                openUriWithFallback(packageName[0], packageName[1])
            else{    
                val i = Intent("android.intent.action.VIEW")
                i.data = Uri.parse(url)
                // If no activity can handle the URI, the failure is only logged and the user stays
                // on the current screen.
                try {
                    startActivity(i)
                } catch (ex: Exception) {
                    ex.message?.let { Log.d("IntentFailed", it) }
                }
            }
        } else {
            supportFragmentManager.popBackStackImmediate()
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_content, AlertsFragment())
                .addToBackStack(null).commit()
        }
    }

    /**
     * Tries three ways in order, each only after the previous one throws: open alertsUrl as a URI,
     * open browserUrl as a URI, then launch browserUrl as an installed package. If all three fail,
     * the install dialog is offered with browserUrl as the package name.
     */
    fun openUriWithFallback(alertsUrl: String, browserUrl: String) {
        try {
            val customTabsIntent = Uri.parse(alertsUrl)
            startActivity(Intent(Intent.ACTION_VIEW, customTabsIntent))
        } catch (e: Exception) {
            e.printStackTrace()
            try {
                val customTabsIntent = Uri.parse(browserUrl)
                startActivity(Intent(Intent.ACTION_VIEW, customTabsIntent))
            } catch (e: Exception) {
                e.printStackTrace()
                try {
                    startActivity(packageManager.getLaunchIntentForPackage(browserUrl))
                } catch (e: Exception) {
                    e.printStackTrace()
                    showInstallDialog(browserUrl)
                }
            }
        }
    }

    fun openUrlOrPackage(url: String) {
        println("URL: $url")

        try {
            var i = Intent("android.intent.action.VIEW")
            if (url.contains("://", false)) {
                i.data = Uri.parse(url)
                startActivity(i)
            } else {
                try {
                    i = packageManager.getLaunchIntentForPackage(url)
                        ?: Intent(
                            "android.intent.action.VIEW",
                            Uri.parse("market://details?id=$url")
                        )
                    startActivity(i)
                } catch (v: Exception) {
                    i.data = Uri.parse("https://play.google.com/store/apps/details?id=$url")
                    startActivity(i)
                }
            }
        } catch (ex: Exception) {
            ex.message?.let { Log.d("IntentFailed", it) }
        }
    }

    /**
     * Shows ContactFragment. Any exception from the pop or the transaction is printed and the
     * current content stays.
     */
    fun showDefaultFragment() {
        try {
            supportFragmentManager.popBackStackImmediate()
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_content, ContactFragment())
                .addToBackStack(null).commit()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Picks the content on each resume. The session refresh runs only when the network is
     * available. A notification launch opens alerts. For a signed-in user (email set), the order
     * is: the settings screen if it was requested, then tickets if a walletId is stored, otherwise
     * showTalveVexOrHome. A signed-out user gets tickets when the app was launched externally,
     * otherwise showTalveVexOrHome.
     */
    fun refreshHomeContent() {
        if (AppUtils2.isNetworkAvailable(this)) {
            sessionViewModel().onRefresh()
        }
        if (intent.hasExtra("IS_FROM_NOTIFICATION")) {
            // The extra is removed before alerts are opened, so later refreshes from onResume on
            // the same intent do not open alerts again.
            intent.removeExtra("IS_FROM_NOTIFICATION")
            openRealTimeAlerts()
        } else if (AppUtils2.getZentalioString(this, "email") != "No_Data_Assigned") {
            if (TicketUtils.shouldShowHome) {
                walletsViewModel.setEmail(AppUtils2.getZentalioString(this, "email"))
                showHomeFragment()
            } else if (AppUtils2.getZentalioString(this, "walletId") != "No_Data_Assigned"){
                showAccountTickets()
            } else {
                walletsViewModel.setEmail(AppUtils2.getZentalioString(this, "email"))
                showTalveVexOrHome(autoNavigate = false)
            }
                // Runs only in the signed-in branch, after whichever screen was chosen.
                updateUserNameAndEmail()
        } else {
            if (TicketUtils.isLaunchedExternally) {
                showAccountTickets()
            }
            else showTalveVexOrHome(autoNavigate = false)
        }
    }

    /**
     * Chooses among three screens. Example: with enableTalveVex true and the URL set to the
     * sentinel, the trip map is shown. With the flag off or a URL configured, tickets are shown
     * when both email and walletId are stored; otherwise the contact screen is shown.
     */
    fun showTalveVexOrHome(autoNavigate: Boolean) {
        val isTalveVexEnabled = AppUtils2.getRtcBoolean(this, "enableTalveVex")
        // The key is spelled with a capital L at the end, and onCreate reads the same spelling. It
        // must match the key used where the value is stored.
        val url = AppUtils2.getRtcString(this, "androidTalveVexUrL")
        val isValidUrl = url != "No_Data_Assigned" && url.isNotEmpty()

        // The in-app trip map is used only when trip planning is enabled and no
        // androidTalveVexUrL is configured.
        if (isTalveVexEnabled && !isValidUrl) {
            //Trip Planning Integration
            talveVexShown = true
            try {
                supportFragmentManager.popBackStackImmediate()
                val tripMapFragment = TripMapFragment().apply {
                    // The autoNavigate request reaches the fragment through its arguments bundle.
                    arguments = bundleOf("AUTO_NAVIGATE_TO_NAV_FRAGMENT" to autoNavigate)
                }
                // The fragment already has the request in its arguments; clearing the shared flag
                // arms the map's one-time navigation.
                if (autoNavigate) {
                    TripMapFragment.autoNavigate = false
                }
                supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.fragment_content, tripMapFragment)
                    .addToBackStack(null)
                    .commit()
            } catch (e: Exception) {
                // Failures while showing the trip map are ignored
            }
        }else if ((AppUtils2.getZentalioString(this, "email") != "No_Data_Assigned") &&
                (AppUtils2.getZentalioString(this, "walletId") != "No_Data_Assigned")){
            showAccountTickets()
        } else showDefaultFragment()
    }

    /**
     * Reverses showProgressDialog by hiding the bar and letting the window take touches again.
     */
    override fun dismissProgress(isError: Boolean) {
        if (::binding.isInitialized) {
            binding.progressBar.visibility = View.GONE
        }
        window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }

    override fun getActivityName(): String = GFHomeActivity::class.java.simpleName

    /**
     * FLAG_NOT_TOUCHABLE blocks touches on the whole window until dismissProgress clears it.
     * onBackPressed calls dismissProgress first.
     */
    override fun showProgressDialog() {
        if (::binding.isInitialized) {
            binding.progressBar.visibility = View.VISIBLE
        }
        window?.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }

    /**
     * The image is shown only when the text is blank; any non-blank text clears the image.
     * setHeaderImage relies on this by passing an empty string.
     */
    fun setHeaderInfo(headerText: String, headerImage: Drawable?) {
        binding.homeContent.toolbarContainer.headerName.text = headerText

        if (headerText.isBlank()) {
            binding.homeContent.toolbarContainer.headerImage.setImageDrawable(headerImage)
        } else {
            binding.homeContent.toolbarContainer.headerImage.setImageDrawable(null)
        }
    }

    fun setHeaderImage(headerImage: Drawable?) {
        setHeaderInfo("", headerImage)
    }

    /**
     * Showing the label sets isSyncing to false, and hideSyncLabel does the reverse, so the
     * toggle's flag is always the opposite of the label's visibility.
     */
    override fun showSyncLabel() {
        binding.homeContent.toolbarContainer.syncLabel.visibility = View.VISIBLE
        drawerToggle?.isSyncing = false
    }

    /**
     * Shows "-----" for a first name or email that is still the sentinel.
     */
    fun updateUserNameAndEmail() {
        if(AppUtils2.getZentalioString(this, "First_Name") != "No_Data_Assigned") binding.navHeader.nameView.text = AppUtils2.getZentalioString(this, "First_Name")
        else binding.navHeader.nameView.text = "-----"

        if(AppUtils2.getZentalioString(this, "email") != "No_Data_Assigned") binding.navHeader.emailView.text = AppUtils2.getZentalioString(this, "email")
        else binding.navHeader.emailView.text = "-----"
    }

    override fun hideSyncLabel() {
        binding.homeContent.toolbarContainer.syncLabel.visibility = View.GONE
        drawerToggle?.isSyncing = true
    }

    /**
     * The OK button's listener is ClickListener(26).
     */
    fun showErrorDialog() {
        AlertDialog.Builder(this)
            .setTitle(resources.getString(R.string.home_drawer_title_routes))
            .setMessage(resources.getString(R.string.error_in_loading_stops))
            .setNegativeButton(
                R.string.ok, ClickListener(26)
            ).show()
    }

    /**
     * Handles back in this order, stopping at the first step that applies: dismiss an open popup,
     * close an open drawer, pop a fragment when backStackDepth is above 1, and otherwise ask
     * whether to exit. The progress overlay is cleared first so the window takes touches again.
     */
    override fun onBackPressed() {
        dismissProgress(false)
        val popUp = popup
        if (popUp != null && popUp.isShowing) {
            popUp.dismiss()
            return
        }
        val drawer = binding.drawerLayout
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawers()
            return
        }
        if (backStackDepth > 1) {
            supportFragmentManager.popBackStack()
        } else {
            val builder = AlertDialogBuilder(this).apply {
                setTitle(getString(R.string.alert_exit_title))
                setMessage(getString(R.string.alert_exit_message))
                setPositiveButton(getString(R.string.exit_positive_option),
                    HomeDialogListener(
                        this@GFHomeActivity,
                        2
                    )
                )
                setNegativeButton(getString(R.string.negative_option), ClickListener(27))
            }
            builder.create().show()
        }
    }

    /**
     * A failed Google API client connection is only logged.
     */
    override fun onConnectionFailed(p0: ConnectionResult) {
        Log.d("HOME ACTIVITY", "Google API Client Failed")
    }

    /**
     * Set-up order matters: the binding must exist before the toolbar, drawer and views are
     * reached, and the view models must exist before their LiveData is observed.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.anim_in, R.anim.anim_out)
        binding = HomeBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val connectivityLiveData = ConnectivityLiveData(this)
        connectivityLiveData.observe(this@GFHomeActivity) { isAvailable ->
            when (isAvailable) {
                true -> {
                }

                false -> {

                }

                else -> {
                }
            }
        }
        toolbar = binding.homeContent.toolbarContainer.toolbar
        // All four view models come from this activity's viewModelStore through
        // viewModelFactory(), so they outlive configuration changes.
        viewModel = ViewModelProvider(viewModelStore, viewModelFactory(), defaultViewModelCreationExtras)
            .get(RouteViewModel::class.java)
        passesViewModel = ViewModelProvider(viewModelStore, viewModelFactory(), defaultViewModelCreationExtras)
            .get(PassesViewModel::class.java)
        alertsViewModel = ViewModelProvider(viewModelStore, viewModelFactory(), defaultViewModelCreationExtras)
            .get(RouteViewModel::class.java)
        walletsViewModel = ViewModelProvider(viewModelStore, viewModelFactory(), defaultViewModelCreationExtras)
            .get(WalletsViewModel::class.java)

        supportFragmentManager
            .addOnBackStackChangedListener(FragmentStackListener(this, 1))

         // For a signed-in user, biometric login is switched off. commit writes synchronously, so
         // a later openLoginScreen reads false.
         if (AppUtils2.getZentalioString(this, "email") != "No_Data_Assigned") {
            if (AppUtils2.biometricPreferences == null) {
                AppUtils2.biometricPreferences = getSharedPreferences("biometric_login_pref", MODE_PRIVATE)
            }
            val editor: SharedPreferences.Editor = AppUtils2.biometricPreferences!!.edit()
            editor.putBoolean("should_login_using_biometric", false)
            editor.commit()
        }

        val toggle = HostDrawerToggle(this, binding.drawerLayout, toolbar)
        drawerToggle = toggle
        binding.drawerLayout.addDrawerListener(toggle)
        // Syncs the indicator with the drawer's open or closed state.
        toggle.syncState()
        // The drawer starts open only when the "splash_screen" extra equals "First_Name", ignoring
        // case.
        val drawerOpen = intent.getStringExtra("splash_screen")
        if (drawerOpen != null && drawerOpen.equals(
                "First_Name",
                ignoreCase = true
            )
        ) binding.drawerLayout.open()

        menuItems = ItineraryConverter.convert(this@GFHomeActivity)
        // Loading starts only when online, but the routes observer is registered either way.
        if (AppUtils2.isNetworkAvailable(this)) viewModel.startLoading()
        viewModel.routes.observe(this@GFHomeActivity) {
            // The sync label hides once the routes' alerts have arrived, or straight away when
            // real-time alerts are disabled.
            if (it != null
                || !AppUtils2.getZentalioBoolean(
                    this,
                    "enableRealTimeAlerts"
                )
            ) {
                hideSyncLabel()
            }
        }
        // Starts the trip planner request; TripPlannerCallback gets this activity to act on the
        // response.
        val networkApiUtil = NetworkApiHolder(application)
        networkApiUtil.initOtpApi()
        val call = networkApiUtil.getTripPlannerApi().get()
        call.enqueue(TripPlannerCallback(this))
        val talveVexUrl =
            AppUtils2.getRtcString(this@GFHomeActivity, "androidTalveVexUrL")
        val isTalveVexEnabled =
            AppUtils2.getRtcBoolean(this@GFHomeActivity, "enableTalveVex")
        val isValidUrl = (talveVexUrl != "No_Data_Assigned" && talveVexUrl.isNotEmpty())
        // Location is requested only in trip-map mode (flag on, no URL) when fine location is not
        // yet granted and the stored "denied" value is not "1". Request code 1 leads
        // onRequestPermissionsResult to refresh the content.
        if (!isValidUrl && isTalveVexEnabled && ContextCompat.checkSelfPermission(
                this@GFHomeActivity,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
            && AppUtils2.getRtcString(this@GFHomeActivity, "denied") != "1"
        ) {
            ActivityCompat.requestPermissions(
                this@GFHomeActivity, arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ), 1
            )
        }
        binding.navView.setNavigationItemSelectedListener(this@GFHomeActivity)
        // The drawer list gets the same adapter set-up that onResume and handleLogout repeat.
        val holder = HomeMenuHolder(menuItems, this@GFHomeActivity, selectedPosition)
        binding.navHeader.listView.adapter = holder
        binding.homeContent.toolbarContainer.syncLabel.setOnClickListener(HomeClickListener(this@GFHomeActivity, 0))
        binding.homeContent.toolbarContainer.backButton.setOnClickListener(ButtonClickListener(this@GFHomeActivity, 0))
        binding.homeContent.toolbarContainer.walletIcon.setOnClickListener(ButtonClickListener(this@GFHomeActivity, 1))
        // The home's sync (set when it starts) also sends the stored rides; the drawer's screen title shows or hides the wallet icon.
        viewModel.loadingState.observe(this@GFHomeActivity, LiveDataObserver(HomeCallback(this@GFHomeActivity, 0)))
        passesViewModel.expiryLive.observe(this@GFHomeActivity, LiveDataObserver(HomeCallback(this@GFHomeActivity, 2)))
        // On each replenish result, any message is shown as a toast, the help button is made
        // visible and the stored email is pushed to walletsViewModel again.
        passesViewModel.replenishLive.observe(this@GFHomeActivity) {
            it.message?.let {
                view -> AppUtils2.showToast(this@GFHomeActivity, view)
            }
            binding.homeContent.toolbarContainer.helpButton.visibility = View.VISIBLE
            walletsViewModel.setEmail(AppUtils2.getZentalioString(this@GFHomeActivity, "email"))
        }
        binding.homeContent.toolbarContainer.helpButton.setOnClickListener(HomeClickListener(this@GFHomeActivity, 1))

        // The notification prompt needs all four conditions: real-time alerts enabled, API level
        // above S_V2 (that is, 33 or later, where POST_NOTIFICATIONS is a runtime permission), the
        // permission not yet granted, and the prompt not shown before.
        if (AppUtils2.getZentalioBoolean(
                this@GFHomeActivity,
                "enableRealTimeAlerts"
            ) && Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2
            && ContextCompat.checkSelfPermission(
                this@GFHomeActivity,
                Manifest.permission.POST_NOTIFICATIONS
            ) != PackageManager.PERMISSION_GRANTED
            && !AppUtils2.getZentalioBoolean(
                this@GFHomeActivity,
                "isNotificationPermissionDialogShown"
            )
        ) {
            val builder = AlertDialogBuilder(this).apply {
                setTitle(R.string.enable_rtc_alerts_title)
                setMessage(R.string.enable_rtc_alerts_message)
                setPositiveButton(
                    R.string.enable_rtc_alerts_positive_option,
                    HomeDialogListener(
                        this@GFHomeActivity,
                        3
                    )
                )
                setNegativeButton(
                    R.string.enable_rtc_alerts_negative_option,
                    HomeDialogListener (
                        this@GFHomeActivity,
                        0
                    )
                )
                setOnCancelListener(DialogCancelListener(this@GFHomeActivity,2))
            }
            builder.create().show()
            // Marked as shown right after show(), whatever button is pressed, so the prompt
            // appears at most once while the flag stays saved.
            AppUtils2.saveZentalioBoolean(
                this@GFHomeActivity,
                "isNotificationPermissionDialogShown",
                true
            )
        }
        // Wallet data is cleared when both user ids are known and differ. Otherwise it is cleared
        // only when the app was launched externally.
        val userId = AppUtils2.getZentalioString(this@GFHomeActivity, "user_id")
        val previousUserId =
            AppUtils2.getZentalioString(this@GFHomeActivity, "previous_user_id")
        if (userId != "No_Data_Assigned" &&
            previousUserId != "No_Data_Assigned" &&
            userId != previousUserId
        ) clearPreviousUserData(this)
        else {
            if (TicketUtils.isLaunchedExternally) {
                clearPreviousUserData(this)
            }
        }

        // Holds the dialog shared by the pass event handler
        val dialogRef = Ref.ObjectRef<Any?>()
        // The ObjectRef lets the handler keep the dialog it shows between events.
        passesViewModel.onEvent = PassEventHandler(8, dialogRef, this)
    }

    override fun onCreateOptionsMenu(
        menu: Menu
    ): Boolean {
        menuInflater.inflate(R.menu.menu_main, menu)
        return true
    }

    /**
     * Request code 1 (location) refreshes the content, and code 2 is checked against
     * POST_NOTIFICATIONS. After any result, whatever the code, "denied" is stored as "1"; onCreate
     * skips its location request when getRtcString returns "1" for that key.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            2 -> if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2 && ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.POST_NOTIFICATIONS
                )
                != PackageManager.PERMISSION_GRANTED
            ) {
                subscribeToNotificationTopics()
            }
            1 -> {
                refreshHomeContent()
            }
            else -> {}
        }
        AppUtils2.savePreferenceString(this, "denied", "1")
    }

    /**
     * onResume also runs after onCreate on the first start, so the first content is chosen here by
     * refreshHomeContent.
     */
    override fun onResume() {
        super.onResume()
        if (!skipRefreshOnResume) {
            menuItems = ItineraryConverter.convert(this@GFHomeActivity)
            val holder = HomeMenuHolder(menuItems, this@GFHomeActivity, selectedPosition)
            binding.navHeader.listView.adapter = holder
            talveVexFragment?.updateClearButtons()
            fetchServerCalls()
            refreshHomeContent()
        }
    }

    /** A menu choice made outside the drawer (a login menu name): opens the login screen for it. */
    fun onOptionSelected(menu: String) {
        openLoginScreen(menu)
    }

    /** The drawer's contacts entry: the agency's contact screen. */
    fun showContacts() {
        showDefaultFragment()
    }

    /** The drawer's settings entry for a signed-in user. */
    fun openSettings() {
        showHomeFragment()
    }

    /**
     * Reads "should_login_using_biometric" (default false) to choose between biometric and
     * password login. Either way, the menu name goes along as the "SELECT_MENU" extra.
     */
    fun openLoginScreen(menu: String)
    {
        if (AppUtils2.biometricPreferences == null) {
            AppUtils2.biometricPreferences = getSharedPreferences("biometric_login_pref", MODE_PRIVATE)
        }
        val b: Boolean = AppUtils2.biometricPreferences!!.getBoolean(
            "should_login_using_biometric",
            false
        )

        if (b) {
            val intent = Intent(this@GFHomeActivity, GBiometricLoginActivity::class.java)
            intent.putExtra("SELECT_MENU",menu)
            startActivity(intent)
        } else {
            val intent = Intent(this@GFHomeActivity, GLoginActivity::class.java)
            intent.putExtra("SELECT_MENU",menu)
            startActivity(intent)
        }

    }

    /**
     * Takes one of three paths. Online with no stored routes, it logs out. Offline, it shows a
     * no-network dialog. Online with stored routes, it shows progress and a please-wait toast
     * instead of logging out.
     */
    fun logOutSafely() {
        val database = DatabaseProvider.getDatabase(this@GFHomeActivity)
        // A failed query counts as an empty table, so logout still goes ahead when online.
        var isDbEmpty: Boolean = try {
            database.routeDao().getAll().isEmpty()
        } catch (e: Exception) {
            val str = e.message.toString()
            Log.d("SafeLogOut:", str)
            true
        }
        if (isDbEmpty && AppUtils2.isNetworkAvailable(this@GFHomeActivity)) {
            handleLogout()
        } else if (!AppUtils2.isNetworkAvailable(this@GFHomeActivity)) {
            AlertDialog.Builder(this@GFHomeActivity)
                .setTitle(R.string.no_network)
                .setMessage(R.string.loading_stops)
                .setPositiveButton(
                    R.string.ok, ClickListener(24)
                ).show()
        } else {
            setProgressVisible(true, true)
            AppUtils2.showToast(
                this@GFHomeActivity,
                getString(R.string.alert_please_wait)
            )
        }
    }

    /**
     * Sets the three topic flags to true, then updates the agency and system topics and the
     * alertTopic of each route in sorted order. Nothing is updated when getPushNotifications
     * returns null.
     */
    fun subscribeToNotificationTopics() {

        AppUtils2.saveZentalioBoolean(this@GFHomeActivity, "routesNotification", true)
        AppUtils2.saveZentalioBoolean(this@GFHomeActivity, "agencyAlertsTopic", true)
        AppUtils2.saveZentalioBoolean(this@GFHomeActivity, "systemAlertsTopic", true)

        PushNotificationUtil.getPushNotifications(this@GFHomeActivity)?.apply {
            PushNotificationUtil.updateTopicSubscription(agencyAlertsTopic, false)
            PushNotificationUtil.updateTopicSubscription(systemAlertsTopic, false)
            @Suppress("UNCHECKED_CAST")
            (alertsViewModel.loadRoutes() as List<Route>).let { routes ->
                ListUtils.toList(ListUtils.sortedCopy(routes))?.forEach { it ->
                    PushNotificationUtil.updateTopicSubscription(it.alertTopic, false)
                }
            }
        }
    }

    /**
     * The dialog cannot be cancelled by back or an outside touch; the user must choose a button.
     * The positive button hands packageName to DialogClickListener.
     */
    fun showInstallDialog(packageName: String) {
        val builder = AlertDialogBuilder(this).apply {
            setMessage(resources.getString(R.string.rtc_app_install_message))
            setTitle(resources.getString(R.string.rtc_app_install_title))
            setCancelable(false)
            setPositiveButton(
                resources.getString(R.string.rtc_app_install_positive_btn),
                DialogClickListener(
                    8, this@GFHomeActivity, packageName
                )
            )
            setNegativeButton(getString(R.string.negative_option), ClickListener(25))
        }
        builder.create().show()
    }

    /**
     * Logout confirmation; the positive button is handled by HomeDialogListener with selector 1.
     */
    fun showConfirmDialog() {
        val builder = AlertDialogBuilder(this).apply {
            setTitle(R.string.alert_logout_title)
            setMessage(R.string.alert_logout_message)
            setPositiveButton(R.string.positive_option,
                HomeDialogListener(
                    this@GFHomeActivity,
                    1
                )
            )
            setNegativeButton(R.string.negative_option, ClickListener(22))
        }
        builder.create().show()
    }

    /**
     * Biometric sign-in is kept only with API level 23 or later, biometric support and a non-blank
     * stored "password". In that case email, first name and last name are copied into the
     * biometric store before resetUserSession runs.
     */
    fun handleLogout() {
        val hasWalletSupport = SupportUtils.canUseBiometrics(this)
        val hasApiSupport = Build.VERSION.SDK_INT >= 23
        val txnPin = AppUtils2.getBiometricString(this, "password")


        if (hasApiSupport && hasWalletSupport && txnPin != null && txnPin.isNotBlank()) {
            val userName = AppUtils2.getZentalioString(this, "email")
            val firstName = AppUtils2.getZentalioString(this, "First_Name")
            val lastName = AppUtils2.getZentalioString(this, "Last_Name")
            AppUtils2.saveBiometricString(this, "email_address", userName)
            AppUtils2.enableBiometricLogin(this)
            AppUtils2.saveBiometricString(this, "full_name", "$firstName $lastName")
        }
        AppUtils2.resetUserSession(this)
        // On the biometric path the login screen starts with CLEAR_TOP and NEW_TASK, and then the
        // process exits. Otherwise the activity stays and redraws the content, drawer and header
        // in the signed-out state, and hides the help button.
        if (hasApiSupport && hasWalletSupport && txnPin != null && txnPin.isNotBlank()) {
            val intent = Intent(this@GFHomeActivity, GBiometricLoginActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
            exitProcess(1)
        } else {
            refreshHomeContent()
            menuItems = ItineraryConverter.convert(this@GFHomeActivity)
            val holder = HomeMenuHolder(menuItems, this@GFHomeActivity, selectedPosition)
            binding.navHeader.listView.adapter = holder
            updateUserNameAndEmail()
            binding.homeContent.toolbarContainer.helpButton.visibility = View.GONE
        }
    }

    companion object {
        /**
         * Starting drawer selection index used for selectedPosition.
         */
        const val DEFAULT_INDEX = 0

        /**
         * Deletes all wallet rows in one transaction. A failure is only printed.
         */
        fun clearPreviousUserData(context: GFHomeActivity) {
            try {
                val appDb = DatabaseProvider.getDatabase(context)
                // The delete runs in its own transaction (the DAO's delete-all statement).
                appDb.walletDao().clear()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Runs whether or not the delete succeeded, so onCreate's user-switch check sees no
            // previous id until one is stored again.
            AppUtils2.saveZentalioString(context, "previous_user_id", "No_Data_Assigned")
        }
    }
}
