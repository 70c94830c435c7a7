/*
 * Shows a ticket barcode screen at full brightness with a locked orientation, and listens for NFC
 * while it is in the foreground. onCreate binds the layout and asks for an in-app review. It then
 * loads WalletContents from the intent or the saved state into the view model and checks three
 * stored values and the barcode timer. Only when all of these pass is a BarcodeFragment added;
 * otherwise an alert is shown. onCreate also builds the pending intent, filters and tech lists
 * that onResume hands to foreground dispatch, so those fields are null until onCreate has run.
 * onResume and onPause switch foreground dispatch and reader mode on and off together. Dispatched
 * tags arrive in onNewIntent, which only logs them, and onSaveInstanceState writes the wallet
 * contents back under the key that onCreate reads.
 */
package com.prinovik.barcode

import com.prinovik.R

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.nfc.NdefMessage
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.nfc.tech.NfcF
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import app.barcode.BarcodeFragment
import app.barcode2.TicketViewModel
import app.base.BaseFragment
import app.base.ConnectivityActivity
import app.core.ComponentFactory
import app.databinding.ActivityTicketPagerBinding
import app.zentalio.handlers.ClickHandler
import app.nfc.NfcReaderCallback
import app.purchase.ParcelableExtras
import app.util2.AppHelper
import app.util2.AppUtils2
import com.prinovik.ticketing.models.WalletContents
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewManagerFactory
import androidx.viewbinding.ViewBindings

class TicketPagerActivity : ConnectivityActivity() {

    companion object {
        /**
         * Fallback barcode timer used when there are no wallet contents or no timer; being 0, it
         * always fails the positive-timer check in onCreate.
         */
        const val INITIAL_STATE = 0
    }

    /**
     * Assigned by hand in onCreate only after all four required views are found; reading it
     * earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: ActivityTicketPagerBinding
    override fun getActivityName(): String = "TicketPagerActivity"

    /**
     * No initial fragment is supplied; onCreate adds the barcode fragment itself, and only when
     * every check passes.
     */
    override fun createInitialFragment(): BaseFragment? = null

    /**
     * NFC state is filled in by onCreate and read by onResume and onPause; the adapter stays null
     * on a device without NFC, so every NFC call below is skipped there.
     */
    var nfcAdapter: NfcAdapter? = null
    var pendingIntent: PendingIntent? = null
    var nfcFilters: Array<IntentFilter>? = null
    var nfcTechLists: Array<Array<String>>? = null
    /**
     * Built on first use, here at the PURCHASE_TRANSFER line, with sessionManager passed as the
     * ViewModelProvider factory.
     */
    private val viewModel: TicketViewModel by lazy { ViewModelProvider(this, sessionManager)[TicketViewModel::class.java] }

    /**
     * While the help popup is showing, Back only dismisses it and the screen stays open.
     */
    override fun onBackPressed() {
        when {
            popup?.isShowing == true -> popup?.hide()
            else -> super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflated with no parent and not attached; the root is attached later through
        // setContentView.
        val view = layoutInflater.inflate(R.layout.activity_ticket_pager, null, false)
        // Every view of the layout is required; the first missing one is reported
        var missingId = R.id.close_button
        val closeButton = ViewBindings.findChildViewById<View>(view, R.id.close_button) as ImageView?
        if (closeButton != null) {
            missingId = R.id.fragment_container
            if (ViewBindings.findChildViewById<View>(view, R.id.fragment_container) as FrameLayout? != null) {
                if (ViewBindings.findChildViewById<View>(view, R.id.ticket_logo) as ImageView? != null) {
                    if (ViewBindings.findChildViewById<View>(view, R.id.toolbar) as Toolbar? != null) {
                        val root = view as RelativeLayout
                        binding = ActivityTicketPagerBinding(root, closeButton)
                        setContentView(root)
                        // NOSENSOR keeps the screen from rotating with the device while the
                        // barcode is shown.
                        this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_NOSENSOR

                        // Request the in-app review flow
                        val appContext = applicationContext
                        // Falls back to the activity itself if applicationContext is null.
                        val context: Context = appContext ?: this
                        val reviewManager = ReviewManagerFactory.create(context)
                        // The review manager is stored in AppUtils2.reviewManager as well as used
                        // here.
                        AppUtils2.reviewManager = reviewManager
                        // requestReviewFlow returns a typed Task; the unchecked cast only widens
                        // its result type so it fits Task<Any>.
                        @Suppress("UNCHECKED_CAST")
                        val task: Task<Any>? = reviewManager.requestReviewFlow() as Task<Any>
                        // The listener runs for success and for failure alike.
                        task?.addOnCompleteListener(ComponentFactory(11))

                        binding.closeButton.setOnClickListener(ClickHandler(this, 4))
                        // From API 34 the typed ParcelableExtras helper is used; older releases
                        // read the "INTENT_DATA" extra and get null if it is not a WalletContents.
                        var walletContents: WalletContents? = if (Build.VERSION.SDK_INT >= 34) {
                            ParcelableExtras.getWalletContentsExtra(intent) as WalletContents?
                        } else {
                            intent.getParcelableExtra<Parcelable>("INTENT_DATA") as? WalletContents
                        }
                        // Defaults to false when the intent has no PURCHASE_TRANSFER extra.
                        viewModel.isPurchaseTransfer = intent.getBooleanExtra("PURCHASE_TRANSFER", false)
                        val attributes = window.attributes
                        // Full brightness applies only to this window, so a scanner can read the
                        // barcode from the screen.
                        attributes.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL
                        window.attributes = attributes
                        // After recreation, the saved wallet contents replace those from the
                        // intent, even when the saved value is null.
                        if (savedInstanceState != null) {
                            walletContents = if (Build.VERSION.SDK_INT >= 34) {
                                ParcelableExtras.getWalletContentsFromBundle(savedInstanceState) as WalletContents?
                            } else {
                                savedInstanceState.getParcelable<Parcelable>("INTENT_DATA") as? WalletContents
                            }
                        }
                        viewModel.walletContents = walletContents

                        // The same wallet contents are also kept in AppHelper.lastWalletContents.
                        AppHelper.lastWalletContents = walletContents
                        // The three stored values are checked in this order, and the first one
                        // equal to "No_Data_Assigned" shows the error alert; no barcode fragment
                        // is added in that case, but NFC setup below still runs.
                        val initializationVector = AppUtils2.getZentalioString(this, "initializationVector")
                        if (initializationVector == "No_Data_Assigned") {
                            val string = resources.getString(R.string.error)
                            val string2 = resources.getString(R.string.retire)
                            showAlert(string, string2, true)
                        } else {
                            val keyId = AppUtils2.getZentalioString(this, "key_Id")
                            if (keyId == "No_Data_Assigned") {
                                val string = resources.getString(R.string.error)
                                val string2 = resources.getString(R.string.retire)
                                showAlert(string, string2, true)
                            } else {
                                val secretKey = AppUtils2.getZentalioString(this, "secretKey")
                                if (secretKey == "No_Data_Assigned") {
                                    val string = resources.getString(R.string.error)
                                    val string3 = resources.getString(R.string.retire)
                                    showAlert(string, string3, true)
                                } else {
                                    // Both a null wallet and a null timer end at INITIAL_STATE;
                                    // e.g. a timer of 30 passes, while 0, -5 or a missing timer
                                    // all show the alert.
                                    val barcodeTimeout = walletContents?.barcodeTimer ?: INITIAL_STATE
                                    if (barcodeTimeout == 0 || barcodeTimeout < 0) {
                                        val string = resources.getString(R.string.error)
                                        val string4 = resources.getString(R.string.retire)
                                        showAlert(string, string4, true)
                                    } else {
                                        val barcodeFragment = BarcodeFragment()
                                        val firstIntent = intent
                                        val firstArguments = Bundle()
                                        // The fragment receives the intent's data URI under "_uri"
                                        // plus every intent extra, so it can read what the
                                        // activity was started with.
                                        if (firstIntent != null) {
                                            val uri = firstIntent.data
                                            if (uri != null) {
                                                firstArguments.putParcelable("_uri", uri)
                                            }
                                            if (firstIntent.extras != null) {
                                                firstArguments.putAll(firstIntent.extras)
                                            }
                                        }
                                        barcodeFragment.setArguments(firstArguments)
                                        val secondIntent = intent
                                        val secondArguments = Bundle()
                                        if (secondIntent != null) {
                                            val uri = secondIntent.data
                                            if (uri != null) {
                                                secondArguments.putParcelable("_uri", uri)
                                            }
                                            if (secondIntent.extras != null) {
                                                secondArguments.putAll(secondIntent.extras)
                                            }
                                        }
                                        barcodeFragment.setArguments(secondArguments)
                                        // The fragment goes into fragment_container with no tag.
                                        supportFragmentManager.beginTransaction()
                                            .add(R.id.fragment_container, barcodeFragment, null).commit()
                                    }
                                }
                            }
                        }
                        // getDefaultAdapter returns null without NFC hardware, and the safe call
                        // then skips reader mode.
                        nfcAdapter = NfcAdapter.getDefaultAdapter(this)
                        // Reader mode polls only NFC-A tags and skips the NDEF check; onResume
                        // enables it again with the same flags.
                        nfcAdapter?.enableReaderMode(this, NfcReaderCallback(0), NfcAdapter.FLAG_READER_NFC_A or NfcAdapter.FLAG_READER_SKIP_NDEF_CHECK, null)
                        val flag: Int
                        // SINGLE_TOP lets a dispatched tag reach this running instance through
                        // onNewIntent instead of starting a new activity.
                        val call = Intent(this, TicketPagerActivity::class.java)
                        call.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        // From Android 12 (S), a PendingIntent must declare FLAG_IMMUTABLE or
                        // FLAG_MUTABLE; older releases accept 0.
                        pendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            flag = PendingIntent.FLAG_IMMUTABLE
                            PendingIntent.getActivity(this, 0, call, flag)
                        } else {
                            PendingIntent.getActivity(this, 0, call, 0)
                        }
                        // Foreground dispatch matches NDEF tags with this MIME type or any NfcF
                        // tag in the tech list below.
                        val ndef = IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED)
                        try {
                            ndef.addDataType("application/com.prinovik.barcode")
                        } catch (e: IntentFilter.MalformedMimeTypeException) {
                            // addDataType throws a checked exception for a malformed MIME type,
                            // and it is rethrown unchecked so onCreate fails at once.
                            throw RuntimeException("fail", e)
                        }
                        nfcFilters = arrayOf(ndef)

                        nfcTechLists = arrayOf(arrayOf(NfcF::class.java.getName()))
                        // Returning here skips the missing-view throw below; that throw is reached
                        // only when a required view is absent.
                        return
                    }
                    missingId = R.id.toolbar
                } else {
                    missingId = R.id.ticket_logo
                }
            }
        }
        // getResourceName turns the ID into its full resource name for the message.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // On API 34 and later the tag is read through the typed helper; before that, anything in
        // EXTRA_TAG that is not a Tag becomes null.
        val tag = if (android.os.Build.VERSION.SDK_INT >= 34) {
            ParcelableExtras.getNfcTagExtra(intent) as Tag?
        } else {
            intent.getParcelableExtra<Parcelable>(NfcAdapter.EXTRA_TAG) as? Tag
        }
        if (tag != null) {
            Log.d("Tag Detected", ":" + tag.techList)
        }
        // For ACTION_TAG_DISCOVERED, the NDEF messages are cast and logged only; nothing else is
        // done with them.
        if (intent.action == NfcAdapter.ACTION_TAG_DISCOVERED) {
            intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES)
                ?.map { it as NdefMessage }
                ?.also { messages ->
                    Log.d("NDEF","messages:"+ messages.toString())
                }

        }
    }

    public override fun onPause() {
        super.onPause()
        // The adapter is fetched again if it is still null, so pausing works even if onCreate
        // never reached NFC setup.
        if (nfcAdapter == null) {
            nfcAdapter = NfcAdapter.getDefaultAdapter(this)
        }
        // Foreground dispatch has to be turned off before onPause returns, while the activity is
        // still in the foreground.
        if (nfcAdapter != null) nfcAdapter?.disableForegroundDispatch(this)
        if (nfcAdapter != null)
            nfcAdapter?.disableReaderMode(this)    }

    public override fun onResume() {
        super.onResume()
        // Foreground dispatch may only be enabled while the activity is resumed, so it is
        // re-enabled here on every return to the screen, using the fields set in onCreate.
        if (nfcAdapter == null) {
            nfcAdapter = NfcAdapter.getDefaultAdapter(this)
        }
        if (nfcAdapter != null) nfcAdapter?.enableForegroundDispatch(this, pendingIntent,
            nfcFilters, nfcTechLists)
        if (nfcAdapter != null) nfcAdapter?.enableReaderMode(this,
            NfcReaderCallback(0), NfcAdapter.FLAG_READER_NFC_A or NfcAdapter.FLAG_READER_SKIP_NDEF_CHECK, null)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Uses the same "INTENT_DATA" key that onCreate reads back from savedInstanceState.
        outState.putParcelable("INTENT_DATA", viewModel.walletContents)
    }
}
