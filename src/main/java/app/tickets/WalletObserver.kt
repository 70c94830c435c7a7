/*
 * Routes LiveData emissions for a ticket screen to one of seventeen numbered branches, or a
 * fallback, chosen by caseId. Each branch casts the untyped value and updates the fragment's
 * views, its view models or stored settings. Instances are wrapped in androidx Observers, and some
 * branches register further instances: case 4 attaches a case 7 observer, and the fallback
 * attaches case 5 and case 6 observers. The only state kept here is storedValueOwner. Most
 * branches read fragment.binding with !!, so they may only run while the fragment's view exists.
 */
package app.tickets

import android.app.AlertDialog
import android.content.Intent
import android.util.Log
import android.view.View
import android.view.WindowManager
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import app.activities.PatternHolder
import app.wallet2.TicketAdapter as WalletContentsAdapter
import app.purchase.ActionClickListener
import app.purchase.DispatchCallback
import app.purchase.SortRule
import app.util2.AppHelper
import app.util2.AppUtils2
import app.util2.WalletUtils
import com.prinovik.R
import app.base.BaseActivity
import com.prinovik.base.data.local.AppDatabase
import com.prinovik.purchase.models.Products
import com.prinovik.purchase.models.TransferTicket
import com.prinovik.talvevex.ui.GFHomeActivity
import com.prinovik.ticketing.models.WalletContents
import com.prinovik.welsario.model.AssignWalletResponse
import com.prinovik.welsario.model.CreateWalletResponse
import com.prinovik.welsario.model.NextFareCodeResponse
import com.prinovik.welsario.model.RetrieveWalletIdResponse
import com.prinovik.wallets.BannerState
import model.LoginResponse
import java.util.Collections
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query

/**
 * Observer callbacks of [TicketFragment]; [caseId] selects which callback runs.
 */
class WalletObserver(
    private val fragment: TicketFragment,
    private val caseId: Int
) : (Any?) -> Unit {

    /**
     * Lifecycle owner for which case 4 last registered its case 7 observer. It is compared by
     * identity, so a recreated view gets its own registration while repeated emissions on the same
     * view add nothing.
     */
    private var storedValueOwner: LifecycleOwner? = null

    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?) {
        // Each branch casts value unchecked to the type its source emits. A source wired to the
        // wrong caseId fails with ClassCastException at the cast. A null passed to a nullable cast
        // either returns early or is passed on.
        when (caseId) {
            0 -> {
                // The same emission feeds both the saved account_balance string in two-decimal
                // form and the currency-formatted label, so the stored copy and the screen stay in
                // step.
                val balance = value as Float?
                // Save the formatted string
                AppUtils2.saveZentalioString(fragment.requireActivity(), "account_balance", AppUtils2.formatTwoDecimals(balance))
                // Update the TextView with the formatted string
                val formatted = AppUtils2.getCurrencyFormat().format(balance)
                fragment.binding!!.accountBalanceText.text = formatted
            }

            1 -> {
                // Null lists are ignored, and a detached fragment returns before requireActivity
                // below could throw.
                val activities = value as List<*>? ?: return
                if (fragment.activity == null) return
                // A non-empty list gets a fresh layout manager and PatternHolder adapter on every
                // emission; an empty one hides both the list and its title.
                if (activities.isNotEmpty()) {
                    fragment.walletList.visibility = View.VISIBLE
                    fragment.binding!!.activitiesTitle.visibility = View.VISIBLE
                    fragment.walletList.apply {
                        layoutManager = LinearLayoutManager(fragment.requireActivity())
                        adapter = PatternHolder(fragment.requireActivity(), activities)
                    }
                } else {
                    fragment.walletList.visibility = View.GONE
                    fragment.binding!!.activitiesTitle.visibility = View.GONE
                }
            }

            2 -> {
                // Null is ignored. A non-empty list is first handed whole to showWalletContents
                // and only then filtered.
                val walletContents = value as List<WalletContents>? ?: return
                if (walletContents.isNotEmpty()) {
                    fragment.showWalletContents(walletContents)
                    // stored rides with value left and usable period passes, in wallet order
                    val finalData: List<WalletContents> = walletContents.filter {
                        // type is asserted non-null, so an entry without a type throws. Entries
                        // whose type is neither of the two checked are dropped by the final false.
                        if (it.type!!.contentEquals("stored_ride")) {
                            // A stored ride with exactly 0.0 remaining is dropped.
                            it.valueRemaining > 0.0f
                        } else if (it.type!!.contentEquals("period_pass")) {
                            // Passes still waiting for activation are kept without looking at
                            // dates.
                            if ("pending_activation" == it.status) {
                                true
                            } else {
                                // timeDiff stays -1 when the expiration date is 0 or cannot be
                                // parsed, so such a pass is never rolled over below. For example,
                                // a date 5000 ms in the past gives timeDiff 5000, which counts as
                                // expired.
                                var timeDiff: Long = -1
                                try {
                                    // expirationDate is a string holding epoch milliseconds. A
                                    // null or non-numeric date throws inside the try and is only
                                    // logged.
                                    if (it.expirationDate!!.toLong() != 0L) {
                                        val now = System.currentTimeMillis()
                                        timeDiff = now - it.expirationDate!!.toLong()

                                        Log.d("ExpirationDate", "" + it.expirationDate!!.toLong())
                                    }
                                } catch (e: Exception) {
                                    Log.e("Exception",
                                        "message: " + e
                                    )
                                }
                                // an expired pass with instances left moves on to its next instance
                                if (it.instanceCount > 0 && timeDiff > 0) {
                                    // One instance is used up and all dates are reset so the entry
                                    // reads as a fresh pending pass, then it is saved through the
                                    // view model. Example: an expired pass with instanceCount 2
                                    // becomes instanceCount 1 with status pending_activation.
                                    it.instanceCount -= 1
                                    it.expirationDate = "0"
                                    it.activationDate = "0"
                                    it.lastActivationTime = 0L
                                    it.status = "pending_activation"
                                    fragment.viewModel.saveWalletContents(it)
                                }
                                // A pass is kept while instanceCount is zero or more, so an
                                // expired pass with 0 instances stays in the list; only a negative
                                // count removes it.
                                it.instanceCount >= 0
                            }
                        } else {
                            false
                        }
                    }
                    // buildPendingContents receives a copy of the filtered list, and only its
                    // result decides whether the list section is shown.
                    val subList = fragment.viewModel.buildPendingContents(ArrayList(finalData))
                    if (subList.isNotEmpty()) {
                        fragment.binding!!.walletContentsHeader.visibility = View.VISIBLE
                        // The window ignores touches from here until the clearFlags call after the
                        // adapter is set, so the list cannot be tapped while it is being replaced.
                        fragment.requireActivity().window.setFlags(
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        )
                        // Each sort runs on the result of the one before: SortRule(10) works on
                        // subList first, then SortRule(11), then compareBy(SortRule(9)), then
                        // SortRule(12).
                        val sortedContents = subList
                            .sortedWith(SortRule(10))
                            .sortedWith(SortRule(11))
                            .sortedWith(compareBy(SortRule(9)))
                            .sortedWith(SortRule(12))
                        // SortRule(13) is applied on top of the chained sort for display. The
                        // count shown below uses sortedContents, which has the same size.
                        val displayedContents = sortedContents.sortedWith(SortRule(13))
                        // Subscriptions are loaded as a plain list and handed to the adapter
                        // together with the contents.
                        val subscriptions = fragment.viewModel.loadSubscriptions()
                        val ticketAdapter = WalletContentsAdapter(
                            fragment.requireActivity(),
                            displayedContents,
                            subscriptions
                        )
                        fragment.binding!!.walletContentsList.apply {
                            layoutManager = LinearLayoutManager(fragment.activity)
                            adapter = ticketAdapter
                            visibility = View.VISIBLE
                        }
                        fragment.requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                        // The header shows the number of entries left after buildPendingContents,
                        // not the number of wallet contents received.
                        fragment.binding!!.walletContentsCount.text = sortedContents.size.toString()
                    } else {
                        // Contents that yield nothing pending hide the list and header but leave
                        // the card visible, unlike the empty case below, which hides the card.
                        fragment.binding!!.walletContentsList.visibility = View.GONE
                        fragment.binding!!.walletContentsHeader.visibility = View.GONE
                    }
                } else {
                    fragment.binding!!.walletContentsCard.visibility = View.GONE
                    fragment.binding!!.walletContentsHeader.visibility = View.GONE
                }
            }

            3 -> {
                // The wallet list is cached in WalletUtils even when null, together with the
                // latest next-fare-code result read straight from the view model.
                val contentModels = value as List<RetrieveWalletIdResponse.Result>?
                val data: NextFareCodeResponse.Result? = fragment.welsaRioViewModel.nextFareCodeResult.value
                WalletUtils.walletsList = contentModels
                WalletUtils.nextFareCodeResult = data
                // A balance is requested only once a fare-code result exists. Case 10 covers the
                // reverse order, so whichever of the two emissions comes second triggers
                // getWalletBalance.
                data?.let {
                    fragment.walletsViewModel.getWalletBalance(contentModels!!, data, true)
                }
            }

            4 -> {
                // sync wallet from server for account based
                if (!AppHelper.isGuestUser && "Account-Based".equals(AppUtils2.getZentalioString(fragment.requireActivity(), "account_Type"), ignoreCase = true)
                ) {
                    fragment.loadData()
                }

                // This guard runs after loadData, so every emission still resyncs account-based
                // users; only the observer registration is limited.
                if (storedValueOwner === fragment.viewLifecycleOwner) return
                storedValueOwner = fragment.viewLifecycleOwner
                // A case 7 observer is registered once per view. It is bound to the view
                // lifecycle, so it is removed when the view is destroyed.
                fragment.viewModel.observeStoredValueWallets().observe(
                    fragment.viewLifecycleOwner,
                    Observer<Any?>(WalletObserver(fragment, 7))
                )
            }

            5 -> {
                // Collections.sort reorders the emitted list in place by ascending displayOrder,
                // so the list instance held by the LiveData is reordered too.
                val productList = value as List<Products>? ?: return
                if (productList.isNotEmpty()) {
                    Collections.sort(productList, compareBy<Products> { it.displayOrder })
                    for (products in productList) {
                        // The capped and bonus ride subsets are both derived from the whole sorted
                        // list and stored on the view model.
                        fragment.viewModel.cappedRideData = fragment.viewModel.repository.filterCappedRides(productList)
                        fragment.viewModel.bonusRideData = fragment.viewModel.repository.filterBonusRides(productList)
                    }
                    fragment.ticketList.apply {
                        layoutManager = LinearLayoutManager(fragment.requireActivity())
                        // The adapter gets the same sorted list instance, cast to MutableList. An
                        // empty list leaves whatever adapter was set before in place.
                        adapter = TicketAdapter(fragment,
                            fragment.requireActivity(),
                            productList as MutableList<Products>
                        )
                    }
                }
            }

            6 -> {
                val wallets = value as WalletContents? ?: return
                // Only users whose account type is not Account-Based take the stored-value wallet
                // from here. It becomes the fragment's current wallet, and its remaining value is
                // pushed into viewModel.balance.
                if (!"Account-Based".equals(AppUtils2.getZentalioString(fragment.requireActivity(), "account_Type"), ignoreCase = true)
                ) {
                    fragment.walletContents = wallets
                    fragment.viewModel.balance.setValue(wallets.valueRemaining)
                }
            }

            7 -> {
                val wallets = value as WalletContents? ?: return
                // Guests stop here. Account-based users only resync through loadData, so the
                // balance and bonus path below applies to the other account type.
                if (AppHelper.isGuestUser) return
                if ("Account-Based".equals(AppUtils2.getZentalioString(fragment.requireActivity(), "account_Type"), ignoreCase = true)) {
                    fragment.loadData()
                } else {
                    // The remaining value passes through its text form before being set, for
                    // example 12.5f becomes "12.5" and then 12.5f.
                    fragment.viewModel.balance.setValue((wallets.valueRemaining.toString()).toFloat())
                    fragment.viewModel.walletContents = wallets
                    // bonus subscription
                    if (wallets.isSubscribable) {
                        // stored value products that are not activation-only
                        val productDao = (fragment.viewModel.repository.database as AppDatabase).productDao()
                        // A statement with one bound argument is taken from Room's statement pool.
                        // It must be released, which the finally block does together with closing
                        // the cursor.
                        val statement = RoomSQLiteQuery.acquire(
                            "SELECT  *  FROM products WHERE  ticketTypeDescription LIKE ? AND isActivationOnly=0",
                            1
                        )
                        // The pattern has no wildcards, so LIKE matches a description equal to
                        // Stored Value, ignoring ASCII case under SQLite's default LIKE.
                        statement.bindString(1, "Stored Value")
                        val database: RoomDatabase = productDao.database
                        // Room's check that this thread is not inside a suspending transaction,
                        // made before the blocking query.
                        database.assertNotSuspendingTransaction()
                        // The query runs on the calling thread, which for a LiveData observer is
                        // the main thread. false asks for no copied result and null gives no
                        // cancellation signal.
                        val cursor = query(database, statement, false, null)
                        val bonusRides: List<Products> = try {
                            // Each index is looked up by column name and throws if the column is
                            // missing, so a renamed column fails here before any row is read. The
                            // names, customValueEanbled included, must match the table exactly.
                            val idColumn = getColumnIndexOrThrow(cursor, "_id")
                            val productIdColumn = getColumnIndexOrThrow(cursor, "productId")
                            val keytypeColumn = getColumnIndexOrThrow(cursor, "keytype")
                            val barcodeTimerColumn = getColumnIndexOrThrow(cursor, "barcodeTimer")
                            val designatorColumn = getColumnIndexOrThrow(cursor, "designator")
                            val displayOrderColumn = getColumnIndexOrThrow(cursor, "displayOrder")
                            val fareCodeColumn = getColumnIndexOrThrow(cursor, "fare_code")
                            val activationOnlyColumn = getColumnIndexOrThrow(cursor, "isActivationOnly")
                            val bonusRideEnabledColumn = getColumnIndexOrThrow(cursor, "isBonusRideEnabled")
                            val cappedRideEnabledColumn = getColumnIndexOrThrow(cursor, "isCappedRideEnabled")
                            val offeringIdColumn = getColumnIndexOrThrow(cursor, "offeringId")
                            val priceColumn = getColumnIndexOrThrow(cursor, "price")
                            val productDescriptionColumn = getColumnIndexOrThrow(cursor, "productDescription")
                            val ticketIdColumn = getColumnIndexOrThrow(cursor, "ticketId")
                            val ticketSubTypeIdColumn = getColumnIndexOrThrow(cursor, "ticketSubTypeId")
                            val ticketTypeDescriptionColumn = getColumnIndexOrThrow(cursor, "ticketTypeDescription")
                            val ticketTypeIdColumn = getColumnIndexOrThrow(cursor, "ticketTypeId")
                            val addedInFavoriteColumn = getColumnIndexOrThrow(cursor, "isAddedInFavorite")
                            val brtTimerColumn = getColumnIndexOrThrow(cursor, "brt_timer")
                            val brtEnabledColumn = getColumnIndexOrThrow(cursor, "is_brt_enabled")
                            val subscribableColumn = getColumnIndexOrThrow(cursor, "isSubscribable")
                            val replenishThresholdColumn = getColumnIndexOrThrow(cursor, "replenishThreshold")
                            val replenishValueMinColumn = getColumnIndexOrThrow(cursor, "replenishValueMin")
                            val faresetIdColumn = getColumnIndexOrThrow(cursor, "faresetId")
                            val passbackTimeColumn = getColumnIndexOrThrow(cursor, "passbackTime")
                            val expirationTypeColumn = getColumnIndexOrThrow(cursor, "expirationType")
                            val expirationTimeColumn = getColumnIndexOrThrow(cursor, "expirationTime")
                            val transferTicketColumn = getColumnIndexOrThrow(cursor, "transferTicket")
                            val productImageColumn = getColumnIndexOrThrow(cursor, "productImage")
                            val minCustomValueColumn = getColumnIndexOrThrow(cursor, "minCustomValue")
                            val maxCustomValueColumn = getColumnIndexOrThrow(cursor, "maxCustomValue")
                            val customValueEnabledColumn = getColumnIndexOrThrow(cursor, "customValueEanbled")
                            // The list is presized to the cursor's row count.
                            val rides = ArrayList<Products>(cursor.count)
                            while (cursor.moveToNext()) {
                                val products = Products()
                                products.key_id = cursor.getInt(idColumn)
                                // Nullable columns are checked with isNull so that SQL NULL
                                // becomes Kotlin null. Integer flags become Boolean by testing for
                                // nonzero.
                                products.productId = if (cursor.isNull(productIdColumn)) null else cursor.getString(productIdColumn)
                                products.keytype = cursor.getInt(keytypeColumn)
                                products.barcodeTimer = cursor.getInt(barcodeTimerColumn)
                                products.designator = if (cursor.isNull(designatorColumn)) null else cursor.getString(designatorColumn)
                                products.displayOrder = cursor.getInt(displayOrderColumn)
                                products.fareCode = if (cursor.isNull(fareCodeColumn)) null else cursor.getString(fareCodeColumn)
                                products.isActivationOnly = cursor.getInt(activationOnlyColumn) != 0
                                products.isBonusRideEnabled = cursor.getInt(bonusRideEnabledColumn) != 0
                                products.isCappedRideEnabled = cursor.getInt(cappedRideEnabledColumn) != 0
                                products.offeringId = cursor.getInt(offeringIdColumn)
                                products.price = cursor.getFloat(priceColumn)
                                products.productDescription = if (cursor.isNull(productDescriptionColumn)) null else cursor.getString(productDescriptionColumn)
                                products.ticketId = cursor.getInt(ticketIdColumn)
                                products.ticketSubTypeId = if (cursor.isNull(ticketSubTypeIdColumn)) null else cursor.getString(ticketSubTypeIdColumn)
                                products.ticketTypeDescription = if (cursor.isNull(ticketTypeDescriptionColumn)) null else cursor.getString(ticketTypeDescriptionColumn)
                                products.ticketTypeId = if (cursor.isNull(ticketTypeIdColumn)) null else cursor.getString(ticketTypeIdColumn)
                                products.isAddedInFavourite = cursor.getInt(addedInFavoriteColumn) != 0
                                products.brtTimer = cursor.getInt(brtTimerColumn)
                                products.isBRTEnabled = cursor.getInt(brtEnabledColumn) != 0
                                products.isSubscribable = cursor.getInt(subscribableColumn) != 0
                                products.replenishThreshold = if (cursor.isNull(replenishThresholdColumn)) null else cursor.getString(replenishThresholdColumn)
                                products.replenishValueMin = if (cursor.isNull(replenishValueMinColumn)) null else cursor.getString(replenishValueMinColumn)
                                products.faresetId = if (cursor.isNull(faresetIdColumn)) null else cursor.getInt(faresetIdColumn)
                                products.passbackTime = cursor.getInt(passbackTimeColumn)
                                products.expirationType = if (cursor.isNull(expirationTypeColumn)) null else cursor.getInt(expirationTypeColumn)
                                products.expirationTime = if (cursor.isNull(expirationTimeColumn)) null else cursor.getLong(expirationTimeColumn)
                                val transferTicket = if (cursor.isNull(transferTicketColumn)) null else cursor.getString(transferTicketColumn)
                                // transferTicket is stored as text and parsed by
                                // TransferTicket.fromJson, which also receives null when the
                                // column is NULL.
                                products.transferTicket = TransferTicket.fromJson(transferTicket)
                                products.productImage = if (cursor.isNull(productImageColumn)) null else cursor.getString(productImageColumn)
                                products.minCustomValue = if (cursor.isNull(minCustomValueColumn)) null else cursor.getFloat(minCustomValueColumn)
                                products.maxCustomValue = if (cursor.isNull(maxCustomValueColumn)) null else cursor.getFloat(maxCustomValueColumn)
                                // customValueEanbled has three states: NULL stays null, otherwise
                                // nonzero means true.
                                val customValueEnabled: Int? = if (cursor.isNull(customValueEnabledColumn)) null else cursor.getInt(customValueEnabledColumn)
                                products.customValueEanbled = if (customValueEnabled == null) null else customValueEnabled != 0
                                rides.add(products)
                            }
                            // The try is an expression, so rides becomes bonusRides. The finally
                            // still closes the cursor and releases the statement if mapping a row
                            // throws.
                            rides
                        } finally {
                            cursor.close()
                            statement.release()
                        }
                        // Only whether any matching product exists matters for the text shown.
                        if (bonusRides.isNotEmpty()) {
                            fragment.binding!!.bonusRidesText.visibility = View.VISIBLE
                            // A failure while loading or matching subscriptions is logged and
                            // treated as no subscription, which shows the plain bonus rides text.
                            val subscriptionExist: Boolean = try {
                                fragment.viewModel
                                    .loadSubscriptions()
                                    .any {
                                        // A subscription belongs to this wallet when it is Active
                                        // and its walletContentsId equals the wallet identifier
                                        // converted with toInt. A null identifier compares as
                                        // null, and a failing conversion is caught below.
                                        it.status == "Active" && it.walletContentsId == wallets.identifier?.toInt()
                                    }
                            } catch (e: java.lang.Exception) {
                                Log.e("Exception", "Wallet Subscription: $e")
                                false
                            }
                            if (subscriptionExist) {
                                fragment.binding!!.bonusRidesText.text = fragment.getString(R.string.bonus_ride_exists)
                            } else {
                                fragment.binding!!.bonusRidesText.text = fragment.getString(R.string.bonus_rides)
                            }
                        } else {
                            fragment.binding!!.bonusRidesText.visibility = View.GONE
                        }
                    } else {
                        fragment.binding!!.bonusRidesText.visibility = View.GONE
                    }
                }
            }

            8 -> {
                // This is a non-null cast, so a null emission throws here.
                val loginResponse = value as LoginResponse
                if (loginResponse.status == "SUCCESS") {
                    // The whole response is serialized with Gson only for a debug log line.
                    val json = com.google.gson.Gson().toJson(loginResponse)

                    if (json != null) {
                        Log.d("GLoginActivity", json)
                    }

                    // Any user status other than Active or Pending, null included, shows an alert
                    // and logs out. The host activity must be a GFHomeActivity or the cast throws.
                    if (loginResponse.result.status != "Active" && loginResponse.result.status != "Pending") {
                        val helpTextResponse = AppUtils2.getHelpTextResponse(fragment.requireContext())
                        val updateStatusMessage = helpTextResponse?.getHelpTextName("user_status_error_message")
                        // Help text from the server under user_status_error_message wins when it
                        // is non-empty; otherwise the bundled string resource is used.
                        val message = if (!updateStatusMessage.isNullOrEmpty()) {
                            updateStatusMessage
                        } else {
                            fragment.getString(R.string.user_status_error_message)
                        }
                        (fragment.requireActivity() as GFHomeActivity).showAlert(
                            fragment.resources.getString(R.string.txt_main_account_status),
                            message,
                            false
                        )
                        (fragment.requireActivity() as GFHomeActivity).logOutSafely()
                    }
                }
            }

            9 -> {
                // A null message shows nothing. Otherwise a dialog opens that cannot be dismissed
                // except through its OK button, which is handled by ActionClickListener with id
                // 12.
                val message = value as String?
                if (message != null) {
                    AlertDialog.Builder(fragment.activity)
                        .setTitle(fragment.getString(R.string.purchase_failed))
                        .setMessage(message)
                        .setPositiveButton(fragment.resources.getString(R.string.Ok), ActionClickListener(fragment, 12))
                        .setCancelable(false)
                        .show()
                }
            }

            10 -> {
                val nextFareCodeResult = value as NextFareCodeResponse.Result?
                val contentModels = fragment.walletsViewModel.walletListLiveData.value as List<RetrieveWalletIdResponse.Result>?
                WalletUtils.walletsList = contentModels
                WalletUtils.nextFareCodeResult = nextFareCodeResult
                // Both values must be present to request a balance. If either is null, only the
                // WalletUtils cache is updated.
                if (contentModels != null && nextFareCodeResult != null) {
                    fragment.walletsViewModel.getWalletBalance(contentModels, nextFareCodeResult, true)
                }
            }

            11 -> {
                checkBonusSubscription(value)
            }

            12 -> {
                value as AssignWalletResponse?

                (fragment.activity as BaseActivity).showProgressDialog()
                // The intent targets GFHomeActivity with CLEAR_TOP, so an existing instance in the
                // task comes forward and the activities above it are closed. The host must be a
                // BaseActivity for the progress dialog call.
                val intent = Intent(
                    fragment.requireContext(),
                    GFHomeActivity::class.java
                )
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                // When a real wallet id is stored rather than the No_Data_Assigned marker,
                // navigation waits for postpaid wallets. DispatchCallback with id 5 receives the
                // fragment and the intent. Otherwise the home activity starts at once and the
                // current one finishes.
                if (!AppUtils2.getZentalioString(fragment.requireContext(), "walletId").equals("No_Data_Assigned", ignoreCase = true)) {
                    fragment.welsaRioViewModel.getPostPaidWallets(AppUtils2.getZentalioString(fragment.requireContext(), "walletId"))
                    fragment.welsaRioViewModel.postPaidWallets.observe(
                        fragment.viewLifecycleOwner,
                        Observer<Any?>(DispatchCallback(5, fragment, intent))
                    )
                } else {
                    // A copy of the intent is started.
                    fragment.startActivity(Intent(intent))
                    (fragment.requireActivity()).finish()
                }

            }

            13 -> {
                val bannerState = value as BannerState
                // Visibility and texts all come from one BannerState, so the banner is redrawn
                // completely on each emission.
                fragment.binding!!.autoBuyText.visibility = if (bannerState.isActionButtonVisible) View.VISIBLE else View.GONE
                fragment.binding!!.infoCard.visibility = if (bannerState.isBannerVisible) View.VISIBLE else View.GONE
                fragment.binding!!.autoBuyText.text = bannerState.actionButtonText
                fragment.binding!!.bannerMessageText.text = bannerState.message
            }

            14 -> {
                value as CreateWalletResponse?
                fragment.updateButtonBackgrounds()
            }

            15 -> {
                value as List<*>?
                if (AppHelper.isGuestUser) return
                fragment.viewModel.refreshWallets()
            }

            16 -> {
                checkPAYGOProduct(value)
            }

            else -> {
                // Any caseId outside 0 to 16 lands here and expects a product list; null is
                // ignored.
                val products = value as List<Products>? ?: return
                // Activation-only products decide both the activate button and whether extra
                // observers are attached.
                val catalogProducts = products.filter { it.isActivationOnly }
                if (products.isNotEmpty()) {
                    fragment.binding!!.accountBalanceText.visibility = View.VISIBLE
                    val bonusSubscription = products.filter { it.isActivationOnly }
                    // With products but none of them activation-only, the activate button is
                    // hidden. This branch never makes it visible.
                    if (bonusSubscription.isEmpty()) {
                        fragment.binding!!.activateButton.visibility = View.GONE
                    }
                } else {
                    fragment.binding!!.accountBalanceText.visibility = View.GONE
                    fragment.binding!!.bonusRidesText.visibility = View.GONE
                }
                // Click listeners and button backgrounds are set again on every non-null emission,
                // empty or not.
                fragment.setupClickListeners()
                fragment.updateButtonBackgrounds()

                // observe products and wallets again only when the activation-only count changed
                if (fragment.selectedIndex != catalogProducts.size) {
                    AppHelper.pendingSyncCount = catalogProducts.size
                    if (catalogProducts.isNotEmpty()) {
                        fragment.binding!!.activationProductsLayout.visibility = View.VISIBLE
                        fragment.viewModel.initBonusRideConfig()
                        fragment.viewModel.products.observe(
                            fragment.viewLifecycleOwner,
                            Observer<Any?>(WalletObserver(fragment, 5))
                        )
                        fragment.viewModel.storedValueWallets.observe(
                            fragment.viewLifecycleOwner,
                            Observer<Any?>(WalletObserver(fragment, 6))
                        )
                    } else {
                        fragment.binding!!.activationProductsLayout.visibility = View.GONE
                    }
                    fragment.selectedIndex = catalogProducts.size
                }
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun checkBonusSubscription(value: Any?) {
        // Only the first product is checked. When it is subscribable it is kept as
        // viewModel.selectedProducts and the bonus text is shown.
        val catalogProduct = value as List<Products>?
        if (catalogProduct != null && catalogProduct.isNotEmpty()) {
            val productData = catalogProduct[0]
            if (productData.isSubscribable) {
                fragment.viewModel.selectedProducts = productData
                fragment.binding!!.bonusRidesText.visibility = View.VISIBLE
                val subscriptionExist: Boolean = try {
                    fragment.viewModel
                        .loadSubscriptions()
                        .any {
                            // Unlike the wallet check in case 7, this looks for an active
                            // account-based subscription that is tied to no wallet contents.
                            it.isAccountBased && it.status == "Active" && it.walletContentsId == null
                        }
                } catch (e: java.lang.Exception) {
                    Log.e("Exception", "Subscription:$e")
                    false
                }
                if (subscriptionExist) {
                    fragment.binding!!.bonusRidesText.text = fragment.getString(R.string.bonus_ride_exists)
                } else {
                    fragment.binding!!.bonusRidesText.text = fragment.getString(R.string.bonus_rides)
                }
            } else {
                fragment.binding!!.bonusRidesText.visibility = View.GONE
            }
        } else {
            fragment.binding!!.bonusRidesText.visibility = View.GONE
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun checkPAYGOProduct(value: Any?) {
        // The first product's offeringId and designator are saved as strings under
        // payAsYouGO_ID_purchase and Designator. A null designator is saved as the text "null"
        // through toString, and a null or empty list saves nothing.
        val catalogProducts = value as List<Products>?
        if (catalogProducts != null && catalogProducts.isNotEmpty()) {
            val productData = catalogProducts[0]
            AppUtils2.saveZentalioString(
                fragment.requireActivity(),
                "payAsYouGO_ID_purchase", productData.offeringId.toString()
            )
            AppUtils2.saveZentalioString(
                fragment.requireActivity(), "Designator",
                productData.designator.toString()
            )
        }
    }
}
