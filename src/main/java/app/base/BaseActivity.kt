/*
 * Base for the app's activities. onCreate refreshes expired auth and session tokens, adds the
 * subclass's initial fragment with the launching intent's data and extras, and starts location
 * updates that write the last latitude and longitude to preferences. onResume checks the biometric
 * key, logs the screen, resolves help text, refreshes config and may show an update alert, while
 * onPause clears the app-wide resumed-activity reference. The progress methods share the
 * "progressDialog" tag and the progressShown flag, and the alias methods forward to a few
 * implementations. The sync methods read pending rows, serialize them to JSON and hand them to
 * unique WorkManager jobs whose status LiveData the activity observes.
 */
package app.base

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.security.keystore.KeyPermanentlyInvalidatedException
import android.util.Log
import android.view.GestureDetector
import android.view.View
import android.view.accessibility.AccessibilityManager
import android.widget.LinearLayout

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope

import app.biometric.BiometricUtil
import androidx.appcompat.app.AppCompatActivity
import androidx.room.RoomSQLiteQuery
import androidx.room.util.getColumnIndex
import androidx.room.util.query
import com.zentalio.bellevile.R
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

import com.prinovik.barcode.services.EventSyncService
import com.prinovik.barcode.services.TransferSyncService
import com.prinovik.base.ZentalioApp
import com.prinovik.base.data.local.AppDatabase
import com.prinovik.base.model.HelpTextResponse
import com.prinovik.ticketing.models.TransferSyncRequestItem
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.gson.Gson



import app.zentalio.handlers.ClickHandler



import app.popup.ZoomController

import app.database.AppDatabaseProvider

import app.purchase.ActionClickListener
import app.purchase.LiveDataObserver

import app.settings.DialogButtonListener

import startup.StartupHooks



import support.SupportUtils

import app.util2.AppHelper
import app.util2.AppUtils2
import app.util2.AppViewModelFactory
import app.util2.WalletUtils
import app.ticketing.ActivityDetails
import util.ScreenTracker

import app.purchase2.ErrorHandler
import app.config.TripViewModel


import java.util.Collections

import javax.crypto.Cipher
import javax.crypto.SecretKey

/**
 * A wrapper activity base class
 *
 */
abstract class BaseActivity : AppCompatActivity() {

    companion object {
        const val DEFAULT_FLAG = 0
    }

    /**
     * Built anew in each onPostResume; onBackPressed dismisses it first when it is showing, before
     * any fragment is popped.
     */
    var popup: ZoomController? = null
    /**
     * Read by onBackPressed in this class: above 1 a back press pops a fragment, otherwise it goes
     * to the default handling.
     */
    @JvmField
    var backStackDepth: Int = 0
    /**
     * Cached help-text table, reloaded from AppUtils2 on each onResume; fragments look up their
     * own entry in it.
     */
    var helpTextResponse: HelpTextResponse? = null
    @JvmField
    var syncing: Boolean = false
    /**
     * Hold the work-status LiveData observed by the last transfer or charge sync, so a later sync
     * can detach those observers before attaching new ones.
     */
    private var transferSyncLiveData: LiveData<*>? = null
    private var chargeSyncLiveData: LiveData<*>? = null
    /**
     * Once true, showProgressDialog returns at once; onResume sets it before showing the update
     * alert so no progress dialog covers that alert.
     */
    var progressShown: Boolean = false
    /**
     * Key of the help entry for the screen in front; empty when no entry is known.
     */
    var helpTextName: String  = ""

    /**
     * Created on first access; onCreate touches it at once for token refreshes and observers, so
     * it exists for the whole life of the activity.
     */
    val authViewModel: TripViewModel by lazy {
        ViewModelInitializer(this, 1).invoke() as TripViewModel
    }

    @get:JvmName("sessionManagerLazy")
    val sessionManager: AppViewModelFactory by lazy {
        ViewModelInitializer(this, 0).invoke() as AppViewModelFactory
    }

    /** The view-model factory of this screen (one per activity, built on first use). */
    fun getSessionManager(): AppViewModelFactory = sessionManager

    /**
     * All these accessors return the one lazy factory, so callers using different names share the
     * same instance.
     */
    val viewModelFactory: AppViewModelFactory
        get() = sessionManager

    fun viewModelFactory(): AppViewModelFactory = sessionManager

    fun appViewModelFactory(): AppViewModelFactory = sessionManager

    fun provideViewModelFactory(): AppViewModelFactory = sessionManager

    /** The session view model of the screen (the same one as [authViewModel]). */
    fun sessionViewModel(): TripViewModel = authViewModel

    /** Other names the screens use for the progress indicator and the analytics launch. */
    fun showProgress() = showProgressDialog()

    fun showProgress(visible: Boolean) = setProgressVisible(visible, false)

    fun updateProgress(visible: Boolean, cancelable: Boolean) = setProgressVisible(visible, cancelable)

    fun showLoading() = showProgressDialog()

    /**
     * hideProgress and hideLoading pass the force flag through; closeProgressDialog never forces.
     */
    fun hideProgress(forceDismiss: Boolean) = dismissProgress(forceDismiss)

    fun hideLoading(forceDismiss: Boolean) = dismissProgress(forceDismiss)

    fun closeProgressDialog() = dismissProgress(false)

    fun startActivityWithEvent(key: String?, intent: Intent?) = startActivityWithAnalytics(key, intent)

    fun setSyncing(value: Boolean) {
        syncing = value
    }

    /** Shows or hides the progress indicator (the second flag is the callers' form only). */
    fun setProgressVisible(visible: Boolean, @Suppress("UNUSED_PARAMETER") cancelable: Boolean) {
        if (visible) showProgressDialog() else dismissProgress(false)
    }

    /**
     * Shares the fused location client, request and callback between onCreate, which registers
     * them, and onDestroy, which unregisters the callback.
     */
    val locationTracker = LocationTracker()

    /**
     * To get the screen name from concrete classes
     *
     * @return the activity name
     */
    abstract fun getActivityName(): String

    /**
     * To provide a fragment to instantiate for startup
     *
     * @return the initial fragment
     */
    abstract fun createInitialFragment(): BaseFragment?

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        /* Log Activity Name */
        Log.d("ActivityName :A:", getActivityName())

        supportFragmentManager.addOnBackStackChangedListener(FragmentStackListener(this, 0))

        val fragmentManager = supportFragmentManager
        fragmentManager.addOnBackStackChangedListener(FragmentStackListener(fragmentManager, 2))

        // A stored expiry that fails to parse becomes 0, which counts as expired; e.g. "abc" fails
        // toLong and forces a refresh whenever the network is up.
        val selfSdkExpiry: Long = try {
            AppUtils2.getPreference(this, "first_auth_token_expiry").toLong()
        } catch (e: java.lang.Exception) {
            0L
        }

        // Refreshes when the stored time has passed, e.g. expiry 1000 with current time 2000;
        // offline, nothing is refreshed until a later onCreate.
        if ((selfSdkExpiry== 0L) || (selfSdkExpiry < System.currentTimeMillis())
        ) {

            if (AppUtils2.isNetworkAvailable(this
                )
            ) {
                authViewModel.refreshAuthToken()
            }
        }

        val accountNumber: String? = AppUtils2.getPreference(this, "email")

        // The session refresh is considered only when the "email" preference holds something other
        // than "No_Data_Assigned".
        if(accountNumber != "No_Data_Assigned")
        {
            val sessionTokenExpiry: Long = try {
                AppUtils2.getPreference(this, "session_auth_time").toLong()
            } catch (e: java.lang.Exception) {
                0L
            }


            if ((sessionTokenExpiry== 0L) || (sessionTokenExpiry < System.currentTimeMillis())
            ) {

                if (AppUtils2.isNetworkAvailable(this
                    )
                ) {
                    authViewModel.refreshSession()
                }
            }

        }

        // Each of the three result streams feeds its own host callback; with this activity as
        // owner, delivery stops once the activity is destroyed.
        authViewModel.authTokenResult.observe(this, LiveDataObserver(22, HostCallback(this, 0)))

        authViewModel.sessionResult.observe(this, LiveDataObserver(22, HostCallback(this, 1)))

        authViewModel.refreshResult.observe(this, LiveDataObserver(22, HostCallback(this, 2)))

        // Only on a fresh start: after recreation the fragment manager restores its fragments
        // itself, and adding again would put a second copy in the container.
        if (savedInstanceState == null) {
            val initialFragment = createInitialFragment()
            if (initialFragment != null) {
                val inefficientDataTransfer = intent
                // The fragment receives the intent's data URI under "_uri" plus every intent extra
                // as its arguments.
                val bundle = Bundle()
                if (inefficientDataTransfer != null) {
                    val data = inefficientDataTransfer.data
                    if (data != null) {
                        bundle.putParcelable("_uri", data)
                    }

                    if (inefficientDataTransfer.extras != null) // Avoids NPE
                        bundle.putAll(inefficientDataTransfer.extras)
                }
                initialFragment.arguments = bundle
                val transaction = supportFragmentManager.beginTransaction()
                transaction.add(R.id.fragment_container, initialFragment, null)
                transaction.commit()
            }
        }

        StartupHooks.onActivityCreated(this)

        /* Start location updates */
        val tracker = locationTracker
        tracker.client = LocationServices.getFusedLocationProviderClient(this)
        // Priority 100 with a 300000 ms (five minute) interval, but fixes may arrive as often as
        // every 60000 ms; LocationUpdateCallback stores each one.
        tracker.request = LocationRequest.Builder(100, 300000L).setMinUpdateIntervalMillis(60000L).build()
        val callback = LocationUpdateCallback(tracker, this)
        tracker.callback = callback
        val request = tracker.request
        if (request != null) {
            tracker.client?.requestLocationUpdates(request, callback, null)
        }
        // The cached last fix is written right away so the preferences hold a position before the
        // first update arrives; the listener is bound to this activity's lifecycle.
        tracker.client?.lastLocation?.addOnSuccessListener(this) { location ->
            if (location != null) {
                AppUtils2.savePreference(this, "LAST_KNOWN_LATITUDE", location.latitude.toString())
                AppUtils2.savePreference(this, "LAST_KNOWN_LONGITUDE", location.longitude.toString())
            }
        }
    }

    /**
     * Dismiss the progress dialog
     *
     * @param forceDismiss dismisses any progress dialog fragment instance of [ProgressDialogFragment]
     */
    open fun dismissProgress(forceDismiss: Boolean) {
        // With forceDismiss, every ProgressDialogFragment is removed whatever its tag; the
        // "progressDialog" fragment is then removed in either case. Exceptions, such as committing
        // after state is saved, are printed and swallowed.
        try {
            if (forceDismiss) {
                val fr = supportFragmentManager.fragments
                for (fragment in fr) {
                    if (fragment != null && fragment is ProgressDialogFragment) {
                        val transaction = supportFragmentManager.beginTransaction()
                        transaction.remove(fragment)
                        transaction.commit()
                    }
                }
            }

            val prevDialog: Fragment? = supportFragmentManager.findFragmentByTag("progressDialog")
            if (prevDialog != null) {
                val transaction = supportFragmentManager.beginTransaction()
                transaction.remove(prevDialog)
                transaction.commit()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * On post resume event
     */
    final override fun onPostResume() {
        super.onPostResume()

        try {
            // Replaces the previous ZoomController on every resume, so popup always refers to this
            // resume's instance.
            popup = ZoomController(this)
            // A layout without container_universal makes this cast throw, and the empty catch then
            // leaves the screen with neither listener.
            val touchZone = findViewById<View>(R.id.container_universal) as LinearLayout
            val am = getSystemService(Context.ACCESSIBILITY_SERVICE) as? AccessibilityManager
            // The click handler is added only when accessibility is on and at least one enabled
            // service matches feedback type 1.
            if (am != null && am.isEnabled) {

                val serviceInfo = am.getEnabledAccessibilityServiceList(1)
                if (serviceInfo.isNotEmpty()) {
                    touchZone.setOnClickListener(ClickHandler(this, 7))
                }
            }


            /* Setup gesture detector */
            val gestureDetector = GestureDetector(this, DoubleTapGestureListener(this, 0))

            // Every touch on the zone goes through the double-tap detector, whose return value
            // decides whether the touch counts as consumed.
            touchZone.setOnTouchListener { _, event -> gestureDetector.onTouchEvent(event) }

        } catch (e: Exception) {
        }

    }

    override fun onPause() {
        super.onPause()
        // Cleared on pause and set on resume, so ZentalioApp.resumedActivity points at the
        // BaseActivity in front, or is null between screens.
        ZentalioApp.resumedActivity = null
    }

    override fun onResume() {
        super.onResume()
        ZentalioApp.resumedActivity = this

        if(Build.VERSION.SDK_INT >= Build
                .VERSION_CODES.M) {
            // The keystore alias comes from resources; the cipher init below probes whether that
            // key can still be used.
            val androidKey = getString(R.string.nc_sdk_bio_dummy_key_id)

            val cipher: Cipher? = Cipher.getInstance("AES/GCM/NoPadding")
            val secretKey: SecretKey? = SupportUtils.getSecretKey(androidKey)
            var initialized = false
            try {
                cipher!!.init(Cipher.ENCRYPT_MODE, secretKey)
                initialized = true
            } catch (e: java.security.InvalidKeyException) { // also no key yet (biometrics never set up)
            }
            // KeyPermanentlyInvalidatedException extends InvalidKeyException, so an invalidated
            // key also lands in the catch; biometric login is then switched off instead of
            // pointing at a key that cannot be used.
            if(BiometricUtil.isBiometricEnabled(this) && !initialized){
                BiometricUtil.setBiometricEnabled(this, false)
            }

        }
        /* Track screen for analytics */
        ScreenTracker.logEvent(
            ScreenTracker.createScreenEvent(
                javaClass.simpleName,
                intent.getStringExtra("ANALYTICS_KEY")
            ),
        )

        // Looked up by this class's simple name; a missing entry clears helpTextName and triggers
        // loadHelpText, and fragments resumed later overwrite it with their own entry.
        helpTextResponse = AppUtils2.getHelpTextResponse(this)
        val screenHelpText = helpTextResponse?.getHelpTextName(this.javaClass.simpleName)

        if(screenHelpText == null) {
            AppUtils2.loadHelpText(this)
            helpTextName = ""
        } else {
            helpTextName = screenHelpText
        }

        if(AppUtils2.isNetworkAvailable(this)) {
            val viewModel = authViewModel
            // Runs in the view model's scope, which outlives this activity instance, e.g. across a
            // rotation.
            viewModel.viewModelScope.launch(ErrorHandler(CoroutineExceptionHandler.Key)) {
                viewModel.refreshConfig()
            }
        }

        // The "Zentalio" preferences are cached in AppUtils2 on first use.
        val preferences = (AppUtils2.zentalioPreferences ?:
             getSharedPreferences("Zentalio", Context.MODE_PRIVATE).also {
                 AppUtils2.zentalioPreferences = it
             })

        // When "app_update" is set, any progress dialog is removed and blocked, then a
        // non-cancelable alert shows the installed and the server's version.
        if (preferences.getBoolean("app_update", false)) {
            progressShown = true
            dismissProgress(false)
            val appVersionFromServer = AppUtils2.getPreference(this, "app_update_version")
            android.app.AlertDialog.Builder(this)
                .setTitle(R.string.app_update_title)
                .setCancelable(false)
                .setMessage(getString(R.string.app_update_message, AppHelper.getAppVersion(this), appVersionFromServer))
                .setPositiveButton(R.string.ok_title, ActionClickListener(this, 11))
                .show()
        }

    }

    /**
     * Transfer rows take priority: while any exist they are sent and charge events wait; only an
     * empty table lets syncChargeEvents run, and only if no charge sync is flagged as running.
     * Offline with pending rows, only the count is logged.
     */
    fun syncTransferEvents(isManualSync: Boolean, showProgress: Boolean) {
        val db = AppDatabaseProvider.getDatabase(this)
        val statement = RoomSQLiteQuery.acquire("SELECT * FROM TransferSyncRequestItem ", 0)
        val roomDatabase = db
        // Reads synchronously on the calling thread; Room's assertion throws if this runs inside a
        // suspending transaction.
        roomDatabase.assertNotSuspendingTransaction()
        val cursor = query(roomDatabase, statement, false, null)
        val unsyncedEvents: ArrayList<TransferSyncRequestItem>
        try {
            val keyIdIndex = getColumnIndex(cursor, "keyId")
            val expirationDateIndex = getColumnIndex(cursor, "expirationDate")
            val priceIndex = getColumnIndex(cursor, "price")
            val purchasedDateIndex = getColumnIndex(cursor, "purchasedDate")
            val startDateIndex = getColumnIndex(cursor, "startDate")
            val ticketIdentifierIndex = getColumnIndex(cursor, "ticketIdentifier")
            val latitudeIndex = getColumnIndex(cursor, "latitude")
            val longitudeIndex = getColumnIndex(cursor, "longitude")
            // Each cell is read as null when it is SQL NULL, so items keep nullable fields rather
            // than defaults such as 0.
            unsyncedEvents = ArrayList(cursor.count)
            while (cursor.moveToNext()) {
                val item = TransferSyncRequestItem()
                item.keyId = if (cursor.isNull(keyIdIndex)) null else cursor.getInt(keyIdIndex)
                item.expirationDate = if (cursor.isNull(expirationDateIndex)) null else cursor.getString(expirationDateIndex)
                item.price = if (cursor.isNull(priceIndex)) null else cursor.getDouble(priceIndex)
                item.purchasedDate = if (cursor.isNull(purchasedDateIndex)) null else cursor.getLong(purchasedDateIndex)
                item.startDate = if (cursor.isNull(startDateIndex)) null else cursor.getString(startDateIndex)
                item.ticketIdentifier = if (cursor.isNull(ticketIdentifierIndex)) null else cursor.getString(ticketIdentifierIndex)
                item.latitude = if (cursor.isNull(latitudeIndex)) null else cursor.getString(latitudeIndex)
                item.longitude = if (cursor.isNull(longitudeIndex)) null else cursor.getString(longitudeIndex)
                unsyncedEvents.add(item)
            }
        } finally {
            // Cursor and query are released even when reading a row throws.
            cursor.close()
            statement.release()
        }
        if (unsyncedEvents.isNotEmpty()) {
            val str = "" + unsyncedEvents.size
            if (!AppHelper.isEmpty(str)) {
                Log.e("UnSync Transfer Count", str)
            }
            if (AppUtils2.isNetworkAvailable(this)) {
                if (showProgress) {
                    showProgressDialog()
                }
                val workManager = WorkManager.getInstance(this)
                val builder = OneTimeWorkRequest.Builder(TransferSyncService::class.java)
                val reqData = HashMap<String, Any?>()
                reqData["request"] = Gson().toJson(unsyncedEvents)
                val data = Data.Builder().putAll(reqData).build()
                builder.setInputData(data)
                val workRequest = builder.build()
                // With KEEP, while a "sync_transfer_events" job is still pending or running this
                // request is dropped; the existing job keeps the rows it was given.
                workManager.beginUniqueWork("sync_transfer_events", ExistingWorkPolicy.KEEP, Collections.singletonList(workRequest)).enqueue()
                val syncObserver = TicketStatusCallback(this, isManualSync, showProgress, 1)

                LiveDataObserver(22, syncObserver).let {
                    val liveData = workManager.getWorkInfosForUniqueWorkLiveData("sync_transfer_events")
                    // Detaching the previous LiveData first keeps repeated syncs from stacking
                    // observers; the unique-work LiveData also reports a job that KEEP left in
                    // place.
                    transferSyncLiveData?.removeObservers(this)
                    transferSyncLiveData = liveData
                    liveData.observe(this, it)
                }
            }
        } else {
            if(!ZentalioApp.isEventSyncRunning){
                syncChargeEvents(db, showProgress, isManualSync)
            }
        }
    }

    /**
     * Loads all stored activities, groups them with WalletUtils.groupCardsById and flattens the
     * groups into one list, dropping null groups and null entries; e.g. {A: [e1, null], B: null}
     * yields [e1]. The logged count is of activities, not of flattened events.
     */
    fun syncChargeEvents(db: AppDatabase, showProgress: Boolean, isManualSync: Boolean) {
        val unsyncedEvents = ArrayList<ActivityDetails>(db.activityDao().getAllActivities())
        if (unsyncedEvents.isNotEmpty()) {
            val transactionEvents = ArrayList<Any>()
            val buildArrayList =
                WalletUtils.groupCardsById(applicationContext, unsyncedEvents)
            if (buildArrayList.values.isNotEmpty()) {
                transactionEvents.addAll(buildArrayList.values.filterNotNull().flatten().filterNotNull())
            }
            if (transactionEvents.isNotEmpty()) {
                val str = "" + unsyncedEvents.size
                if (!AppHelper.isEmpty(str)) {
                    Log.e("UnSync Count", str)
                }

                if (AppUtils2.isNetworkAvailable(this)) {
                    // Raised before enqueuing; syncTransferEvents checks it and starts no charge
                    // sync while it stays set.
                    ZentalioApp.isEventSyncRunning = true
                    if (showProgress) {
                        showProgressDialog()
                    }
                    val workManager = WorkManager.getInstance(this)
                    val builder = OneTimeWorkRequest.Builder(EventSyncService::class.java)
                    val reqData = HashMap<String, Any?>()
                    reqData["request"] = Gson().toJson(transactionEvents)
                    val data = Data.Builder().putAll(reqData).build()
                    builder.setInputData(data)
                    val workRequest = builder.build()
                    // KEEP drops this request while a "sync_charge_events" job is still
                    // unfinished.
                    workManager.beginUniqueWork("sync_charge_events", ExistingWorkPolicy.KEEP, Collections.singletonList(workRequest)).enqueue()
                    val syncObserver = TicketStatusCallback(this, isManualSync, showProgress, 0)

                    LiveDataObserver(22, syncObserver).let {
                        val liveData = workManager.getWorkInfosForUniqueWorkLiveData("sync_charge_events")
                        // Same detach-then-observe step as the transfer sync, on its own LiveData
                        // field.
                        chargeSyncLiveData?.removeObservers(this)
                        chargeSyncLiveData = liveData
                        liveData.observe(this, it)
                    }
                }
            }
        }
    }

    /**
     * Show progress dialog
     */
    open fun showProgressDialog() {
        if (progressShown) {
            return
        }
        try {

            // Only a visible ProgressDialogFragment counts, so a hidden or detached one does not
            // block a new dialog.
            var dialogVisible = false
            val fr = supportFragmentManager.fragments
            for (fragment in fr) {
                if (fragment != null && fragment.isVisible) {
                    if (fragment is ProgressDialogFragment) {
                        dialogVisible = true
                        break
                    }
                }
            }
            if (!dialogVisible) {
                val prevDialog: Fragment? = supportFragmentManager.findFragmentByTag("progressDialog")
                val ft = supportFragmentManager.beginTransaction()
                if (prevDialog != null) {
                    ft.remove(prevDialog)
                }
                ft.addToBackStack(null)
                val newFragment = ProgressDialogFragment()
                newFragment.isCancelable = true
                newFragment.setStyle(
                    DialogFragment.STYLE_NO_TITLE,
                    R.style.AppTheme_Dialog,
                )
                // DialogFragment.show commits its own transaction under "progressDialog", the tag
                // dismissProgress looks up.
                newFragment.show(supportFragmentManager, "progressDialog")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Implicit intent handler with analytics intervention
     *
     * @param key the analytics key
     * @param intent the intent to launch
     */
    fun startActivityWithAnalytics(key: String?, intent: Intent?) {
        // The key travels as the ANALYTICS_KEY extra, which the launched BaseActivity reads in
        // onResume for its screen event; a null intent gets no extra.
        intent?.putExtra("ANALYTICS_KEY", key)
        super.startActivity(intent)
    }

    override fun onBackPressed() {


        // Order matters: an open popup absorbs the press, then a back stack deeper than 1 is
        // popped; e.g. depth 2 pops one fragment, depth 1 falls to the default handling. Any
        // exception is printed and the activity finishes.
        try {
            if (popup != null && popup!!.isShowing) {
                popup!!.dismiss()
            } else {
                if (backStackDepth > 1) {
                    supportFragmentManager.popBackStack()
                } else {
                    super.onBackPressed()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            finish()
        }

    }

    /**
     * Show Alert Dialog
     *
     * @param title the dialog title
     * @param message the dialog message
     * @param finish passed to the positive button listener
     */

    fun showAlert(title: String?, message: String?, finish: Boolean){

        // The finish flag goes to the OK button's listener together with this activity.
        AlertDialog.Builder(this)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(R.string.btn_ok, DialogButtonListener(1, this, finish))
            .create()
            .show()
    }

    override fun onDestroy() {
        super.onDestroy()
        val tracker = locationTracker
        val callback = tracker.callback
        // Removes the callback registered in onCreate so the location client stops delivering
        // fixes to a destroyed activity.
        if (callback != null) {
            tracker.client?.removeLocationUpdates(callback)
        }
    }



}
