/*
 * Turns a scanned QR code into an activated ticket. onCreate gets the two view models and reads
 * the wallet, product and flag extras from the launching intent. It then starts the barcode
 * scanner, either at once or after onRequestPermissionsResult reports the camera grant. The scan
 * comes back in onActivityResult, which checks the code, writes station and activation data into
 * walletContents, adjusts ride counts or the account balance, saves through both view models,
 * submits an activity entry and opens the pass screen. Every rejected path (no intent, empty scan,
 * malformed code) opens the home screen and finishes this activity.
 */
package com.prinovik.brt

import com.prinovik.R

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.Toast
import app.alertcontroller.AlertParams
import app.barcode2.TicketViewModel
import app.base.BaseActivity
import app.base.BaseFragment
import androidx.core.content.ContextCompat
import app.dialog.AlertDialogBuilder
import app.listeners.DialogButtonListener
import androidx.core.app.ActivityCompat
import app.purchase.LiveDataObserver
import app.purchase.ParcelableExtras
import com.google.zxing.integration.android.IntentIntegrator
import com.google.zxing.integration.android.IntentResult
import app.text.StringUtils
import app.ticketing.ActivityDetails
import app.util2.AppHelper
import app.util2.AppUtils2
import app.util2.TimeUtils
import androidx.viewbinding.ViewBindings
import androidx.lifecycle.ViewModelProvider
import app.wallet4.WalletViewModel
import com.prinovik.purchase.models.Products
import com.prinovik.ticketing.models.WalletContents
import com.prinovik.talvevex.ui.GFHomeActivity
import kotlin.reflect.KClass

/**
 * Screen with no initial fragment that exists only to run one scan and hand the result on; it
 * always finishes itself after the scan outcome is handled.
 */
class ScanActivity : BaseActivity() {
    companion object {
        const val NO_RESULT_CODE_OFFSET = 0
    }

    /**
     * Both view models are assigned in onCreate; reading either before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewModel: TicketViewModel
    lateinit var passesViewModel: WalletViewModel

    override fun getActivityName(): String {
        return "ScanActivity"
    }

    override fun createInitialFragment(): BaseFragment? {
        return null
    }

    /**
     * Filled from the INTENT_DATA extra in onCreate; if that extra is absent it stays null, and a
     * well-formed scan then throws at the first walletContents!! use.
     */
    var walletContents: WalletContents? = null
    var products: Products? = null
    /**
     * These three flags come from boolean intent extras and default to false when the extra is
     * missing.
     */
    var bonusActivated: Boolean = false
    var cappedActivated: Boolean = false
    var purchaseTransfer: Boolean = false
    /**
     * Read only on the pay-as-you-go, non-account-based path of onActivityResult, and saved there
     * only when non-null.
     */
    var balanceWallet: WalletContents? = null

    /**
     * Handles the scanner's reply and never returns to a scan: each branch starts another activity
     * and calls finish.
     */
    public override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        var scanResult: IntentResult? = null
        var scanData: String? = null

        // A null intent (for example, backing out with no data) is treated like a failed scan.
        if (intent == null) {
            val intent = Intent(this, GFHomeActivity::class.java)
            startActivity(intent)
            finish()
            return
        } else {
            // Only results for request code 49374 (IntentIntegrator.REQUEST_CODE) are read. Any
            // other request code leaves scanResult null and goes home.
            scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent)
        }
        // A result with no contents (cancelled, timed out, no camera) goes home like no result.
        if (scanResult?.contents == null) scanResult = null
        if (scanResult != null) {
            scanData = scanResult.contents
            // A valid BRT code has seven '#'-separated fields and starts with ZENTALIO
            val split: Array<String> = Regex("#").split(scanData!!).dropLastWhile { it.isEmpty() }.toTypedArray()
            if (split.size == 7 && split[0].equals("ZENTALIO", ignoreCase = true)) {
                // Field mapping: index 1 is the station id, 2 the route, 3 the direction, and 4
                // both address and name. Indexes 5 and 6 are checked only for count and are not
                // read.
                walletContents!!.brtData = scanData
                walletContents!!.lastActivationType = "BRT Scan"
                walletContents!!.activationType = "BRT Scan"
                walletContents!!.activityType = "Charge"
                walletContents!!.stationId = split[1]
                walletContents!!.route = split[2]
                walletContents!!.direction = split[3]
                // Each CR and each LF becomes a space on its own, so a CRLF pair leaves two
                // spaces.
                walletContents!!.stationAddress = split[4].replace(( "\r").toRegex(), " ").replace(
                    ( "\n").toRegex(), " "
                )
                walletContents!!.stationName = split[4].replace(( "\r").toRegex(), " ").replace(
                    ( "\n").toRegex(), " "
                )
                walletContents!!.lastActivationTime = System.currentTimeMillis()
                walletContents!!.visibleStatus = "Active"
                // The activation date is set only on first activation; null or "0" means never
                // activated, and any other value is kept along with its expiry.
                if (walletContents!!.activationDate == null || walletContents!!.activationDate == "0") {
                    walletContents!!.activationDate = "" + walletContents!!.lastActivationTime
                    if ("period_pass" == walletContents!!.type) {
                        walletContents!!.expirationDate = TimeUtils.computeExpirationMillis(
                            this,
                            walletContents!!,
                            "" + System.currentTimeMillis()
                        )
                    } else if ("stored_ride" == walletContents!!.type) {
                        // barcodeTimer is taken as seconds. For example, a value of 90 gives
                        // lastActivationTime + 90000 ms. A null barcodeTimer throws here.
                        walletContents!!.expirationDate =
                            "" + (walletContents!!.lastActivationTime + walletContents!!.barcodeTimer!! * 1000)
                    }
                }
                walletContents!!.brtTimer = walletContents!!.brtTimer
                walletContents!!.timeout = walletContents!!.timeout
                walletContents!!.status = "Active"
                walletContents!!.track = walletContents!!.track
                walletContents!!.lastActivationTime = walletContents!!.lastActivationTime

                // A transfer wallet is saved only when the intent asked for a purchase transfer
                // and the wallet carries a transferTicket.
                if (purchaseTransfer) {
                    if (walletContents?.transferTicket != null) {
                        val wallet = AppHelper.buildTransferWallet(walletContents)
                        viewModel.saveTicket(wallet)
                    }
                }

                // The activation time is overwritten with a fresh clock reading, and scanTime is
                // taken separately, so the two can differ by a few milliseconds.
                walletContents!!.lastActivationTime = System.currentTimeMillis()
                viewModel.scanTime = System.currentTimeMillis()
                val wallet: WalletContents = walletContents!!
                // This shares the same object rather than a snapshot. The ride decrements below
                // are visible to toTicketEntry, but the pay-as-you-go identifier and fare changes
                // happen after the entry is built.
                AppHelper.lastWalletContents = wallet
                // A stored-ride scan uses one ride from both counters. For example, a balance of
                // "5" becomes "4". A non-numeric balance throws NumberFormatException.
                if (wallet.type.equals("stored_ride", ignoreCase = true)) {
                    wallet.valueRemaining--
                    wallet.balance = "" + (wallet.balance.toString().toInt() - 1)
                }
                if (wallet.type.equals("transfer", ignoreCase = true)) {
                    wallet.valueRemaining--
                }
                var ticket: WalletContents? = null
                // The comparison uses the balance after the decrement. For example, "3" becomes
                // "2", so a copy is split off as the activated ticket. If the balance reached "0",
                // the wallet itself is the ticket shown.
                if (wallet.type!!.equals("stored_ride", ignoreCase = true)
                    && wallet.balance != "0"
                ) {
                    ticket = wallet.copy()
                    // The copy is altered and saved only if the identifier has no "$" yet.
                    // Otherwise ticket stays non-null and the unmodified, unsaved copy is still
                    // what the pass screen receives.
                    if (!ticket.identifier!!.contains("$", false)) {
                        ticket.identifier =
                            ticket.identifier + "$" + System.currentTimeMillis()
                        // The "$" plus millis suffix separates the copy's identifiers from the
                        // wallet's. The two clock reads here and above can differ.
                        ticket.ticketIdentifier = ticket.ticketIdentifier + "$" + System.currentTimeMillis()
                        ticket.key_id = 0
                        ticket.valueRemaining = 0f
                        ticket.balance = "0"
                        // The copy keeps the activation time and carries zero value and balance,
                        // while the remaining rides stay on the wallet, whose activation time is
                        // cleared.
                        wallet.lastActivationTime = 0

                        passesViewModel.saveWalletContents(ticket)
                    }
                }
                // The wallet is saved on every valid scan, after any split copy.
                passesViewModel.saveWalletContents(wallet)

                var ticketEntry: ActivityDetails
                // This comparison is case-sensitive, while the one below ignores case. A type such
                // as "PayAsYouGo" gets the entry built with true yet still enters the
                // pay-as-you-go block.
                if (wallet.type == "payAsYouGo") {
                    val priducts = ArrayList<Products>()
                    priducts.add(products!!)
                    // Bonus and capped ride data are fetched for the single product passed in; a
                    // null products throws.
                    passesViewModel.bonusRideData = passesViewModel.repository.fetchBonusRideData(priducts)
                    passesViewModel.cappedRideData = passesViewModel.repository.fetchCappedRideData(priducts)
                    ticketEntry = AppHelper.toTicketEntry(AppHelper.lastWalletContents!!, false, viewModel.scanTime)
                } else {
                    ticketEntry = AppHelper.toTicketEntry(AppHelper.lastWalletContents!!, true, viewModel.scanTime)
                }

                if (wallet.type.equals("payAsYouGo", ignoreCase = true)) {
                    var identifiers: String? = null
                    // With neither flag set, the identifier is kept unchanged.
                    if (!bonusActivated && !cappedActivated) {
                        identifiers = wallet.identifier
                    } else {
                        val cappedTicketId =
                            AppUtils2.getZentalioString(this, "capped_ticket_id")
                        val bonusRideId = AppUtils2.getZentalioString(this, "bonus_ticket_id")
                        // The fare is zeroed when either flag is set, so the balance subtraction
                        // below removes nothing. Capped takes precedence when both flags are true.
                        wallet.fare = 0f
                        identifiers = wallet.identifier
                        identifiers =
                            if (cappedActivated) {
                                // When the stored id is the placeholder "No_Data_Assigned", only
                                // the "$" delimiter is appended, with no id after it.
                                if ("No_Data_Assigned".equals(cappedTicketId, ignoreCase = true)) {
                                    StringUtils.appendDelimiter(identifiers, "$")
                                } else {
                                    StringUtils.appendDelimitedValue(
                                        identifiers, "$", cappedTicketId
                                    )
                                }
                            } else {
                                if ("No_Data_Assigned".equals(bonusRideId, ignoreCase = true)) {
                                    StringUtils.appendDelimiter(identifiers, "$")
                                } else {
                                    StringUtils.appendDelimitedValue(
                                        identifiers, "$", bonusRideId
                                    )
                                }
                            }
                    }

                    wallet.identifier = identifiers
                    // For a zero price, a loyalty record is saved with (2, 0) for bonus or (0, 2)
                    // for capped. Bonus wins if both flags are set, and nothing is saved if
                    // neither is.
                    if (wallet.price.toFloat() == 0f) {
                        if (bonusActivated) {
                            passesViewModel.saveLoyaltyRecord(products!!, 2, 0)
                        } else if (cappedActivated) {
                            passesViewModel.saveLoyaltyRecord(products!!, 0, 2)
                        }
                    } else {
                        wallet.valueRemaining = passesViewModel.balance.value!!.toFloat()
                        // The fare is deducted from the live balance. For example, a balance of
                        // 10.0 and a fare of 2.5 leave 7.5. A null balance value throws.
                        passesViewModel.balance.setValue(
                            passesViewModel.balance.value!!.toFloat() - wallet.fare!!.toFloat()
                        )
                        // The new balance is persisted as the Float's string form, for example
                        // "7.5".
                        AppUtils2.saveZentalioString(
                            this,
                            "account_balance",
                            passesViewModel.balance.value.toString()
                        )
                        wallet.valueRemaining = passesViewModel.balance.value!!.toFloat()
                        // Either key marking an account-based profile skips the separate
                        // balance-wallet update, since the persisted balance above already holds
                        // it.
                        if (AppUtils2.getZentalioString(this, "account_Type")
                                .equals("Account-Based", ignoreCase = true) || AppUtils2.getZentalioString(
                                this, "profile_type"
                            ).equals("ACCOUNT_BASED", ignoreCase = true)
                        ) {
                        } else {
                            var v = balanceWallet
                            if (v != null) {
                                v.valueRemaining = passesViewModel.balance.value!!.toFloat()
                                passesViewModel.saveWalletContents(v)
                            }
                        }
                        // A failure in saveWallet is only printed, so the scan still completes and
                        // the pass screen opens.
                        try {
                            viewModel.saveWallet(wallet)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        // Eligibility is checked against the balance left after this fare.
                        passesViewModel.checkRideEligibility(products!!)
                    }
                }

                // The entry is submitted only after all wallet saves above have been issued.
                viewModel.submitActivity(ticketEntry)
                syncTransferEvents(false, false)

                // The pass screen gets the split-off copy when there is one, and the wallet
                // otherwise; finishing keeps Back from returning to this screen.
                if (ticket != null) {
                    val intent = Intent(this, TicketBRTPassActivity::class.java)
                    intent.putExtra("INTENT_DATA", ticket)
                    startActivity(intent)
                    finish()
                } else {
                    val intent = Intent(this, TicketBRTPassActivity::class.java)
                    intent.putExtra("INTENT_DATA", wallet)
                    startActivity(intent)
                    finish()
                }
            } else {
                // A code that fails the field-count or prefix check shows a short toast and then
                // goes home.
                Toast.makeText(this, "Please scan the valid BRT QR Code", Toast.LENGTH_SHORT)
                    .show()
                val intent = Intent(this, GFHomeActivity::class.java)
                startActivity(intent)
                finish()
            }
        } else {
            val intent = Intent(this, GFHomeActivity::class.java)
            startActivity(intent)
            finish()
        }
    }

    /**
     * onCreate builds the view, starts scanning or asks for the camera, and loads the view models
     * and intent extras that onActivityResult depends on.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflate the layout and make sure the required button is present
        val view: View = layoutInflater.inflate(2131558443, null, false)
        // A missing button stops the screen with the resource name in the message.
        if ((ViewBindings.findChildViewById<View>(view, 2131361973) as Button?) == null) {
            val resourceName = view.resources.getResourceName(2131361973)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }
        // The layout root must be a RelativeLayout; any other root type throws ClassCastException.
        val activity10: RelativeLayout = view as RelativeLayout
        setContentView(activity10)

        val cameraPermission = ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.CAMERA
        )
        // Both branches make the same request, so the rationale check does not change the outcome.
        // The request code 110 must match the one handled in onRequestPermissionsResult.
        if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    this, Manifest.permission.CAMERA
                )
            ) {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf<String>(Manifest.permission.CAMERA),
                    110
                )
            } else {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf<String>(Manifest.permission.CAMERA),
                    110
                )
            }
        } else {
            // The scan can start before the view models are set below. Its result arrives only
            // after onCreate returns, so viewModel and walletContents are ready by then.
            val integrator: IntentIntegrator = IntentIntegrator(this)
            integrator.setCaptureActivity(CustomScannerActivity::class.java)
            integrator.initiateScan()
        }

        // The key is built as the default key plus the qualified class name, the same form
        // ViewModelProvider uses for get(Class), so other lookups on this store return the same
        // instance.
        val viewFactory = sessionManager
        val viewModelStore = this.viewModelStore
        val viewCreationExtras = this.defaultViewModelCreationExtras
        val viewWrapper: ViewModelProvider =
            ViewModelProvider(viewModelStore, viewFactory, viewCreationExtras)
        val kDVM: KClass<TicketViewModel> = TicketViewModel::class
        val canonicalName = kDVM.qualifiedName
        // qualifiedName is null for local and anonymous classes, which cannot be keyed this way.
        require(!(canonicalName == null)) { "Local and anonymous classes can not be ViewModels" }
        val ddvm = viewWrapper.get(
            "androidx.lifecycle.ViewModelProvider.DefaultKey:" + canonicalName, kDVM.java
        )
        viewModel = ddvm as TicketViewModel

        // This follows the same lookup for WalletViewModel, using the same store and factory.
        val vf = sessionManager
        val vs = this.viewModelStore
        val vcel = this.defaultViewModelCreationExtras
        val vh: ViewModelProvider = ViewModelProvider(vs, vf, vcel)
        val kdvm: KClass<WalletViewModel> = WalletViewModel::class
        val cn = kdvm.qualifiedName
        require(!(cn == null)) { "Local and anonymous classes can not be ViewModels" }
        val dvm = vh.get(
            "androidx.lifecycle.ViewModelProvider.DefaultKey:" + cn, kdvm.java
        )
        passesViewModel = dvm as WalletViewModel

        val intent = getIntent()
        val i = Build.VERSION.SDK_INT
        val parcelable: Parcelable?
        if (i >= 34) {
            parcelable = ParcelableExtras.getWalletContentsExtra(intent) as Parcelable?
        } else {
            val parcelableExtra = intent.getParcelableExtra<Parcelable>("INTENT_DATA")
            parcelable = parcelableExtra as? WalletContents
        }
        // The same wallet object is shared with viewModel, so the edits in onActivityResult are
        // visible through both.
        walletContents = parcelable as WalletContents?
        viewModel.walletContents = walletContents

        val parcelable1: Parcelable?
        if (i >= 34) {
            parcelable1 = ParcelableExtras.getProductsExtra(intent) as Parcelable?
        } else {
            val parcelableExtra = intent.getParcelableExtra<Parcelable>("PRODUCTS_DATA")
            parcelable1 = parcelableExtra as? Products
        }
        // products is needed only on the pay-as-you-go path of onActivityResult.
        products = parcelable1 as Products?

        bonusActivated = getIntent().getBooleanExtra("IS_BONUS_ACTIVATED", false)
        cappedActivated = getIntent().getBooleanExtra("IS_CAPPED_ACTIVATED", false)

        purchaseTransfer = getIntent().getBooleanExtra("PURCHASE_TRANSFER", false)

        // Both observers have empty bodies, so updates cause no UI change; they only tie
        // observation to this activity's lifecycle.
        passesViewModel.storedValueWallets.observe(this,
            LiveDataObserver<Any?>(26) { }
        )

        if ("Account-Based".equals(
                AppUtils2.getZentalioString(
                    this, "account_Type"
                ), ignoreCase = true
            )
        ) {
            try {
                AppUtils2.getZentalioString(this, "account_balance")!!.toFloat()
            } catch (ex: Exception) {
            }
        }

        passesViewModel.balance.observe(this,
            LiveDataObserver(26) { }
        )
    }

    /**
     * Completes the permission step that onCreate started when the camera was not yet granted.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        when (requestCode) {
            // An empty result array, as from an interrupted request, is treated as a denial. A
            // grant starts the same scanner setup as onCreate.
            110 -> if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                val integrator: IntentIntegrator = IntentIntegrator(this)
                integrator.setCaptureActivity(CustomScannerActivity::class.java)
                integrator.initiateScan()
            } else {
                // User denied the permission
                val builder = AlertDialogBuilder(this)
                val title = getString(R.string.permission_denied_title)
                // The builder's params are cast to AlertParams so the title and message can be set
                // directly.
                val params = builder.params as AlertParams
                params.title = title
                params.message = getString(R.string.permission_denied_message)
                builder.setPositiveButton(
                    getString(R.string.positive_button_text), DialogButtonListener(this, 0)
                )
                builder.setNegativeButton(
                    getString(R.string.negative_button_text), DialogButtonListener(this, 1)
                )
                builder.show()
            }

            else -> {}
        }
    }
}
