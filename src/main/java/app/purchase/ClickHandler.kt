/*
 * Holds one View.OnClickListener whose integer kind picks one of many unrelated click actions:
 * card payment balance handling, route and stop details and favorites, registration and OTP
 * checks, license acceptance on the splash screen, barcode dialogs, home menu navigation, place
 * predictions and a ticket history prompt. Kinds 0 to 15 each have a branch, and every other value
 * falls to the social link branch. Each branch casts target and payload to the types it needs, so
 * a wrong pairing fails with ClassCastException only when the view is clicked. The listener keeps
 * no state of its own. Its effects land in the fragments, activities, view models, Room tables,
 * shared preferences and static flags such as AppHelper.isGuestUser that it is handed.
 */
package app.purchase

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import app.auth.OtpViewModel
import app.base.BaseActivity
import app.purchase2.PaymentMethod
import app.routes.ui.RouteFavoritesFragment
import app.routes.ui.RoutesFragment
import app.routes.ui.StopDetailsFragment
import app.stops.ui.StopsFragment
import app.stops.ui.StopsFragmentCallbacks
import app.util2.AppHelper
import app.util2.AppUtils2
import app.util2.WalletUtils
import app.wallet2.DialogClickListener
import app.barcode.AccessibilityHintDelegate
import app.barcode.BarcodeFragment
import app.flow.InputFieldsBinding
import app.help.SocialLinksModel
import alert2.PushNotificationUtil
import app.launch.WalletUiLambda
import welsario.ui.WelsaRioFragment
import app.routes.adapter.BindListener
import app.routes.adapter.PatternHolder
import stoplist.ProductListAdapter
import app.trip.adapter.AutocompleteHandler
import app.menu.HomeMenuHolder
import androidx.core.view.ViewCompat
import com.zentalio.bellevile.R
import com.zentalio.bellevile.Splash
import com.prinovik.authentication.login.GLoginActivity
import com.prinovik.authentication.model.UserAccount
import com.prinovik.authentication.register.GRegisterActivity
import com.prinovik.authentication.register.OtpVerificationActivity
import com.prinovik.base.data.local.AppDatabase
import com.prinovik.base.data.local.AppDatabase_Impl
import com.prinovik.brt.TicketBRTPassActivity
import com.prinovik.purchase.models.PaybyAccBal
import androidx.room.EntityInsertionAdapter
import com.prinovik.purchase.models.UpdateOrderRequest
import com.prinovik.purchase.viewmodel.PurchaseViewModel
import com.prinovik.routes.model.Route
import com.prinovik.routes.model.RoutePatterns
import com.prinovik.routes.model.Stop
import com.prinovik.routes.model.StopDetails
import com.prinovik.ticketing.models.WalletContents
import com.prinovik.talvevex.models.MenuObj
import com.prinovik.talvevex.ui.GFHomeActivity
import com.prinovik.welsario.RetrieveWalletListActivity
import com.google.android.libraries.places.api.model.AutocompletePrediction
import kotlin.jvm.internal.Ref
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

/**
 * Click listener shared by several screens; [kind] selects the action,
 * [target] and [payload] carry the objects that action works on.
 */
class ClickHandler(
    @JvmField val kind: Int,
    @JvmField val target: Any,
    @JvmField val payload: Any,
) : View.OnClickListener {

    /**
     * The same instance does the same action on every click, because kind, target and payload are
     * fixed at construction; only the objects they point to change between clicks.
     */
    override fun onClick(view: View) {
        when (kind) {
            // Kind 0, card payment: the pay button's current label decides whether the account
            // balance is applied now or the whole order is paid from the balance.
            0 -> {
                val cardFrag = target as CardPaymentFragment
                val binding = cardFrag.binding!!
                val btnLabel = binding.payButtonLabel
                val applyLabel = cardFrag.getString(R.string.apply)
                // The label's text is compared with the localized Apply string; any other label
                // text takes the pay-in-full branch at the end of this kind.
                if (btnLabel.text == applyLabel) {
                    val payByAccBal = payload as PaybyAccBal
                    val viewModel = cardFrag.viewModel
                    // A null balance or null minimum counts as 0.0, so with both missing the test
                    // 0.0 >= 0.0 passes and the balance is applied. Example: balance 12.5 against
                    // minimum 10.0 applies it, while 8.0 against 10.0 shows the alert instead.
                    val balance = (viewModel.balance.value as Double?) ?: 0.0
                    val minDebit = payByAccBal.minCreditCardDebitAmount ?: 0.0
                    if (balance >= minDebit) {
                        // postValue delivers the balance to observers later on the main thread,
                        // not during this click.
                        cardFrag.viewModel.balanceAppliedLive.postValue(cardFrag.viewModel.balance.value)
                        val orderRequest = cardFrag.viewModel.orderRequest
                        val amountInput = binding.amountInput
                        val enteredAmount = AppUtils2.getAmountFromEditText(amountInput)
                        // Only a positive entered amount replaces the order's payment list with a
                        // single ACCOUNT_BALANCE entry; an empty or zero field leaves earlier
                        // payments in place, yet the order is still stored and submitted below.
                        if (enteredAmount > 0.0) {
                            val payments = java.util.ArrayList<UpdateOrderRequest.Payment>()
                            val amount2 = AppUtils2.getAmountFromEditText(binding.amountInput)
                            payments.add(UpdateOrderRequest.Payment(amount2, "ACCOUNT_BALANCE"))
                            orderRequest.payments = payments
                            cardFrag.viewModel.accountBalance = AppUtils2.getAmountFromEditText(binding.amountInput)
                        }
                        cardFrag.viewModel.orderRequest = orderRequest
                        cardFrag.viewModel.let {
                            val walletId = AppUtils2.getZentalioString(cardFrag.context, "walletId")
                            // submitOrder runs on every apply that passed the balance check,
                            // whatever amount was entered.
                            it.submitOrder(orderRequest, walletId)
                        }
                        // After applying, the card section is shown, the balance button hidden,
                        // the pay button disabled and the card inputs enabled, and
                        // accountBalanceApplied records that state for the fragment.
                        AppUtils2.setVisible(binding.creditCardContainer, true)
                        AppUtils2.setVisible(binding.accountBalanceButton, false)
                        binding.payButton.isEnabled = false
                        cardFrag.setChildrenEnabled(binding.cardContainer, true)
                        cardFrag.accountBalanceApplied = true
                    } else {
                        val activity = cardFrag.activity as BaseActivity
                        val title = cardFrag.getString(R.string.alert)
                        val balanceStr = AppUtils2.formatTwoDecimals(cardFrag.viewModel.balance.value as Double?)
                        val message = cardFrag.getString(R.string.maintain_balalnce_alert_message, balanceStr)
                        activity.showAlert(title, message, false)
                    }
                    // Reached after both outcomes of the balance check, so the confirm button is
                    // enabled even when the alert was shown.
                    binding.confirmButton.isEnabled = true
                } else {
                    // Paying in full records AccountBalance as the selected option, disables the
                    // balance button and clears accountBalanceApplied before the options screen
                    // opens with the payInFullByAccBalance flag appended to its query.
                    val viewModel = cardFrag.viewModel
                    val option = PurchaseViewModel.PaymentOption(PaymentMethod.AccountBalance)
                    viewModel.selectedPaymentOption = option
                    val btn = binding.accountBalanceButton
                    btn.isEnabled = false
                    cardFrag.accountBalanceApplied = false
                    val query = "&payInFullByAccBalance=true"
                    cardFrag.openOptionsFragment(query)
                }
            }
            // Kinds 1, 3 and 4 all ask a PatternHolder's listener to show stop details, with a
            // RoutePatterns, StopDetails or Stop payload respectively.
            1 -> {
                val holder = target as PatternHolder
                val listener = holder.listener as BindListener
                val pattern = payload as RoutePatterns
                listener.showStopDetails(pattern)
            }
            2 -> {
                val holder = target as SavedCardsAdapter
                // Kind 2 reads its listener from a SavedCardsAdapter but casts it to the routes
                // BindListener, passing the Route to showRouteDetails.
                val listener = holder.listener as app.routes.ui.adapter.BindListener
                val route = payload as Route
                listener.showRouteDetails(route)
            }
            3 -> {
                val adapter = target as PatternHolder
                // Kind 3 uses the holder's listener without a cast, relying on its declared type
                // to accept StopDetails.
                val listener = adapter.listener
                val stopDetails = payload as StopDetails
                listener.showStopDetails(stopDetails)
            }
            4 -> {
                val holder = target as PatternHolder
                val listener = holder.listener as BindListener
                val stop = payload as Stop
                listener.showStopDetails(stop)
            }
            5 -> {
                val route = target as Route
                // Kind 5 flips the route's favorite flag first, so every check below sees the new
                // value.
                route.isAddedInFavorite = !route.isAddedInFavorite
                val fragment = payload as RouteFavoritesFragment
                val context = fragment.requireContext()
                // The RTC preferences are cached in AppUtils2.rtcPreferences the first time any
                // branch needs them; later reads reuse the cached object.
                val prefs = AppUtils2.rtcPreferences
                    ?: context.getSharedPreferences("RTC", 0).also { AppUtils2.rtcPreferences = it }
                // The alert topic subscription follows the new favorite flag only while
                // routesNotification is false; when it is true the topic is unsubscribed whatever
                // the toggle did. Example: with the flag false, favoriting subscribes; with it
                // true, favoriting still unsubscribes.
                if (!prefs.getBoolean("routesNotification", false)) {
                    val addedInFavorite = route.isAddedInFavorite
                    PushNotificationUtil.updateTopicSubscription(route.alertTopic, addedInFavorite)
                } else {
                    PushNotificationUtil.updateTopicSubscription(route.alertTopic, false)
                }
                // Both branches persist the route through updateFavorite; they differ only in
                // showing the fav or unfav icon.
                if (route.isAddedInFavorite) {
                    val favoritesBinding = fragment.binding!!
                    val icon = ContextCompat.getDrawable(fragment.requireContext(), R.drawable.fav)
                    (favoritesBinding.favoriteIcon as ImageView).setImageDrawable(icon)
                    fragment.routesViewModel().updateFavorite(route)
                } else {
                    val favoritesBinding = fragment.binding!!
                    val icon = ContextCompat.getDrawable(fragment.requireContext(), R.drawable.unfav)
                    (favoritesBinding.favoriteIcon as ImageView).setImageDrawable(icon)
                    fragment.routesViewModel().updateFavorite(route)
                }
            }
            6 -> {
                val stop = target as Stop
                val favorite = stop.isAddedInFavorite
                // As with routes, the flag is toggled first. The branch then follows the new
                // value: true inserts the stop, false writes the cleared flag over its row.
                stop.isAddedInFavorite = !favorite
                val addedInFavorite = stop.isAddedInFavorite
                val stopFragment = payload as StopDetailsFragment
                if (addedInFavorite) {
                    val headerBinding = stopFragment.nextBusesBinding!!
                    val icon = ContextCompat.getDrawable(stopFragment.requireContext(), R.drawable.fav)
                    (headerBinding.favoriteButton as ImageView).setImageDrawable(icon)
                    // The insert runs on the calling thread against the generated Room database:
                    // assertNotSuspendingTransaction first checks that no coroutine transaction is
                    // open, and endTransaction in finally commits only if setTransactionSuccessful
                    // was reached, so an insert that throws is rolled back.
                    val repo = stopFragment.viewModel.repository
                    val dao = (repo.database as AppDatabase).stopDao()
                    val database = dao.db as AppDatabase_Impl
                    database.assertNotSuspendingTransaction()
                    database.beginTransaction()
                    try {
                        (dao.insertionAdapterOfStop as EntityInsertionAdapter<Stop>).insert(stop)
                        database.setTransactionSuccessful()
                    } finally {
                        database.endTransaction()
                    }
                } else {
                    val headerBinding = stopFragment.nextBusesBinding!!
                    val icon = ContextCompat.getDrawable(stopFragment.requireContext(), R.drawable.unfav)
                    (headerBinding.favoriteButton as ImageView).setImageDrawable(icon)
                    // Unfavoriting updates the existing row through the DAO instead of deleting
                    // it.
                    stopFragment.viewModel.repository.database.stopDao().updateStop(stop)
                }
            }
            7 -> {
                // Kind 7 ends guest mode in the shared flag before the registration screen opens.
                AppHelper.isGuestUser = false
                val ref = target as Ref.ObjectRef<String?>
                // The ObjectRef is a shared box, so the SettingsRegistration default is written
                // back into it and seen by later clicks; a value already set passes unchanged as
                // the SELECT_MENU extra.
                if (ref.element == null) {
                    ref.element = "SettingsRegistration"
                }
                val intent = Intent()
                val activity = payload as GLoginActivity
                intent.setClass(activity, GRegisterActivity::class.java)
                intent.putExtra("SELECT_MENU", ref.element)
                activity.startActivity(intent)
            }
            8 -> {
                val adapter = target as ProductListAdapter
                // Kind 8 hands the tapped Stop to the adapter's listener, cast to
                // StopsFragmentCallbacks.
                val listener = adapter.listener as StopsFragmentCallbacks
                val stop = payload as Stop
                listener.onStopSelected(stop)
            }
            9 -> {
                val activity = target as OtpVerificationActivity
                // Kind 9 does nothing when isFormValid returns false; the blank checks run only
                // after it passes.
                val formValid = activity.isFormValid()
                if (formValid) {
                    val userSettings = payload as UserAccount
                    val needSms = userSettings.needSmsVerification
                    val needEmail = userSettings.needEMailVerification
                    // The two flags pick which codes are verified: both require phone then email,
                    // SMS alone requires the phone, and every other case, including neither flag
                    // set, falls to the email-only branch.
                    if (needSms && needEmail) {
                        val binding = activity.binding
                        val phoneText = ((binding.phoneInputs as InputFieldsBinding).input as EditText).text.toString()
                        // isBlank treats whitespace-only input as empty, so a field holding only
                        // spaces raises the alert.
                        val phoneEmpty = phoneText.isBlank()
                        if (phoneEmpty) {
                            activity.showAlert(activity.getString(R.string.alert), activity.getString(R.string.enter_phone_number), false)
                        } else {
                            val binding2 = activity.binding
                            val emailText = ((binding2.emailInputs as InputFieldsBinding).input as EditText).text.toString()
                            val emailEmpty = emailText.isBlank()
                            if (emailEmpty) {
                                activity.showAlert(activity.getString(R.string.alert), activity.getString(R.string.enter_email_address), false)
                            } else {
                                val viewModel: OtpViewModel = activity.viewModel
                                val binding3 = activity.binding
                                val phoneInput = (binding3.phoneInputs as InputFieldsBinding).input as EditText
                                val phone = phoneInput.text.toString()
                                val binding4 = activity.binding
                                val emailInput = (binding4.emailInputs as InputFieldsBinding).input as EditText
                                val email = emailInput.text
                                // In this branch the phone goes to verifyCodes as typed while the
                                // email has surrounding whitespace removed.
                                val emailTrimmed = email.trim().toString()
                                viewModel.verifyCodes(phone, emailTrimmed)
                            }
                        }
                    } else if (needSms && !needEmail) {
                        val binding = activity.binding
                        val phoneText = ((binding.phoneInputs as InputFieldsBinding).input as EditText).text.toString()
                        val phoneEmpty = phoneText.isBlank()
                        if (phoneEmpty) {
                            activity.showAlert(activity.getString(R.string.alert), activity.getString(R.string.enter_phone_number), false)
                        } else {
                            val viewModel: OtpViewModel = activity.viewModel
                            val binding2 = activity.binding
                            val phoneInput = (binding2.phoneInputs as InputFieldsBinding).input as EditText
                            val phone = phoneInput.text
                            val phoneTrimmed = phone.trim().toString()
                            // The unused channel is passed as null, so in the single-channel
                            // branches verifyCodes gets exactly one non-null value.
                            viewModel.verifyCodes(phoneTrimmed, null)
                        }
                    } else {
                        val binding = activity.binding
                        val emailText = ((binding.emailInputs as InputFieldsBinding).input as EditText).text.toString()
                        val emailEmpty = emailText.isBlank()
                        if (emailEmpty) {
                            activity.showAlert(activity.getString(R.string.alert), activity.getString(R.string.enter_email_address), false)
                        } else {
                            val viewModel: OtpViewModel = activity.viewModel
                            val binding2 = activity.binding
                            val emailInput = (binding2.emailInputs as InputFieldsBinding).input as EditText
                            val email = emailInput.text
                            val emailTrimmed = email.trim().toString()
                            viewModel.verifyCodes(null, emailTrimmed)
                        }
                    }
                }
            }
            10 -> {
                val dialog = target as AlertDialog
                // Kind 10 closes the dialog before anything else, so the delay below starts with
                // it already gone.
                dialog.dismiss()
                val splash = payload as Splash
                // The value stored under current_eula_version is copied under the
                // loval_eula_version key through the application context, whatever value the
                // getter returns.
                val cloudVersion = AppUtils2.getRtcString(splash, "current_eula_version")
                val context = splash.applicationContext
                AppUtils2.saveRtcString(context, "loval_eula_version", cloudVersion)
                // Handler() binds to the Looper of the calling thread, here the main thread
                // handling the click, so delayedTask runs there after timeoutMillis.
                val handler = Handler()
                val task = splash.delayedTask
                val timeout = splash.timeoutMillis.toLong()
                handler.postDelayed(task, timeout)
            }
            11 -> {
                val frag = target as BarcodeFragment
                val builder = androidx.appcompat.app.AlertDialog.Builder(frag.requireContext())
                val inflater = LayoutInflater.from(frag.activity)
                // Kind 11 shows the payload Bitmap enlarged in a dialog built from
                // popup_full_barcode.
                val dialogLayout = inflater.inflate(R.layout.popup_full_barcode, null)
                val imageView = dialogLayout.findViewById<View>(R.id.full_barcode) as ImageView
                val imageBitmap = payload as Bitmap
                imageView.setImageBitmap(imageBitmap)
                // The dialog's view and OK button are set on the builder
                builder.setView(dialogLayout)
                val closeListener = DialogDismissListener(19)
                builder.setPositiveButton(R.string.ok, closeListener)
                // Dialog buttons exist only after show() creates the dialog, so the OK button is
                // fetched from the shown dialog before AccessibilityHintDelegate kind 1 is
                // attached to it.
                val closeButton = builder.show().getButton(android.content.DialogInterface.BUTTON_POSITIVE)
                val clickListener = AccessibilityHintDelegate(frag, 1)
                ViewCompat.setAccessibilityDelegate(closeButton, clickListener)
            }
            12 -> {
                val frag = target as BarcodeFragment
                val activity = frag.requireActivity()
                // Kind 12: at the offline activation limit the change-wallet dialog opens only
                // with network access; offline, showOkDialog is shown and the click ends. Below
                // the limit the network is not checked at all.
                val maxReached = AppHelper.isMaxOfflineActivationsReached(activity)
                if (maxReached) {
                    val isNetwork = AppUtils2.isOnline(frag)
                    if (isNetwork) {
                        // continue
                    } else {
                        val activity2 = frag.requireActivity()
                        AppHelper.showOkDialog(activity2)
                        return
                    }
                }
                var message = frag.resources.getString(R.string.change_wallet_list_mes)
                val wallet = payload as WalletContents
                val barcodeTimer = wallet.barcodeTimer
                // barcodeTimer must be non-null here; a null value throws before any dialog is
                // built.
                val formattedTime = AppHelper.formatDuration(barcodeTimer!!)
                val walletType = wallet.type
                // Types compare case-insensitively and a null type matches none, so an unknown
                // type keeps the generic change_wallet_list_mes text.
                val typeMatchesStored = walletType?.equals("stored_ride", true) ?: false
                if (typeMatchesStored) {
                    val valueRemaining = wallet.valueRemaining
                    // One ride is subtracted, the result is truncated toward zero and then floored
                    // at zero. Example: 3.0 gives 2 rides, 1.0 gives 0 and the zero-ride message,
                    // and 0.0 gives -1, shown as 0.
                    val count = (valueRemaining - 1.0).toInt()
                    val displayCount = if (count < 0) 0 else count
                    // The plural text is built before the zero check but is used only when the
                    // count is positive.
                    val quantity = frag.resources.getQuantityString(R.plurals.rides, displayCount, displayCount)
                    if (displayCount == 0) {
                        // The formatted time is passed twice, with an empty string as the final
                        // format argument.
                        message = frag.resources.getString(R.string.change_wallet_stored_ride_zero_message, formattedTime, formattedTime, "")
                    } else {
                        message = frag.resources.getString(R.string.change_wallet_mes, quantity, formattedTime, formattedTime, "")
                    }
                } else {
                    val walletType2 = wallet.type
                    val typeMatchesPeriod = walletType2?.equals("period_pass", true) ?: false
                    if (typeMatchesPeriod) {
                        message = frag.resources.getString(R.string.change_wallet_period_pass_mes, formattedTime, "")
                    } else {
                        val walletType3 = wallet.type
                        val typeMatchesTransfer = walletType3?.equals("transfer", true) ?: false
                        if (typeMatchesTransfer) {
                            message = frag.resources.getString(R.string.change_wallet_transfer_mes, formattedTime, "")
                        }
                    }
                }
                val builder = androidx.appcompat.app.AlertDialog.Builder(frag.requireContext())
                val title = frag.resources.getString(R.string.are_you_sure)
                builder.setTitle(title)
                builder.setMessage(message)
                // Yes hands the fragment and wallet to ActionClickListener2 kind 4; Cancel uses
                // DialogDismissListener kind 20.
                val positiveListener = ActionClickListener2(4, frag, wallet)
                builder.setPositiveButton(R.string.yes, positiveListener)
                val cancelListener = DialogDismissListener(20)
                builder.setNegativeButton(R.string.cancel, cancelListener)
                builder.show()
            }
            13 -> {
                val holder = target as HomeMenuHolder
                val context = holder.context
                val activity = context as GFHomeActivity
                val menu = payload as MenuObj
                // Kind 13, home menu: item ids are drawable resource ids, so each branch matches
                // the icon the item was built with, and an id matching no branch goes straight to
                // closing the drawer.
                val itemId = menu.id
                // Both flags are reset on every menu tap before the branch runs; the documents
                // branch then sets isHomeVisible back to false.
                activity.talveVexShown = false
                activity.isHomeVisible = true
                when (itemId) {
                    R.drawable.trip_planning -> {
                        try {
                            // Popping the top back-stack entry before adding a new one keeps the
                            // stack depth the same across repeated menu taps; only this branch
                            // catches and prints failures of the pop or the commit.
                            activity.supportFragmentManager.popBackStackImmediate()
                            val fragmentManager = activity.supportFragmentManager
                            val transaction = fragmentManager.beginTransaction()
                            transaction.setReorderingAllowed(true)
                            val welsaRioFragment = WelsaRioFragment()
                            val containerId = R.id.fragment_content
                            transaction.replace(containerId, welsaRioFragment, null)
                            transaction.addToBackStack(null)
                            transaction.commit()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    R.drawable.real_time_arrivals -> {
                        val viewModel = activity.passesViewModel
                        val resources = activity.resources
                        val tabName = resources.getString(R.string.tab_trip_planning)
                        // Most branches post a tab name to expiryLive for its observers; login
                        // posts after its action, and login1 posts nothing.
                        viewModel.expiryLive.postValue(tabName)
                        val prefs = AppUtils2.rtcPreferences
                            ?: activity.getSharedPreferences("RTC", 0).also { AppUtils2.rtcPreferences = it }
                        // The stored value takes one of three shapes. Two space-separated tokens
                        // go to openUriWithFallback, and any further tokens are ignored. A single
                        // http or https URL has its host used as a package name. Any other value
                        // that is not the default, empty or the text null goes to
                        // openUrlOrPackage.
                        val url = prefs.getString("androidTalveVexUrL", "No_Data_Assigned")!!
                        val parts = url.split(" ")
                        // Example: the default No_Data_Assigned has no space and is no http URL,
                        // so it passes both tests and ends at showTalveVexOrHome(true).
                        if (parts.size > 1) {
                            val rawPart = parts[0]
                            val pkgUrl = parts[1]
                            activity.openUriWithFallback(rawPart, pkgUrl)
                        } else {
                            // toHttpUrlOrNull returns null for anything that is not an http or
                            // https URL, such as a bare package name or another scheme.
                            val host = url.toHttpUrlOrNull()?.host
                            if (host != null) {
                                val manager = activity.packageManager
                                // The app is launched when that package has a launch intent;
                                // otherwise the install dialog gets the full stored value.
                                val launchIntent = manager.getLaunchIntentForPackage(host)
                                if (launchIntent == null) {
                                    activity.showInstallDialog(url)
                                } else {
                                    activity.startActivity(launchIntent)
                                }
                            } else if (url != "No_Data_Assigned" && url.length > 0 && url != "null") {
                                activity.openUrlOrPackage(url)
                            } else {
                                activity.showTalveVexOrHome(true)
                            }
                        }
                    }
                    R.drawable.documents -> {
                        val viewModel = activity.passesViewModel
                        val resources = activity.resources
                        val tabName = resources.getString(R.string.tab_documents)
                        viewModel.expiryLive.postValue(tabName)
                        activity.isHomeVisible = false
                        val email = AppUtils2.getZentalioString(activity, "email")
                        // A user counts as signed in when the stored email differs from the
                        // No_Data_Assigned default.
                        val hasEmail = email != "No_Data_Assigned"
                        if (hasEmail) {
                            val wallet = AppUtils2.getZentalioString(activity, "walletId")
                            val hasWallet = wallet != "No_Data_Assigned"
                            if (hasWallet) {
                                // With both email and wallet stored, the guest wallet id is reset
                                // to the default before the tickets show.
                                AppUtils2.saveGuestWalletId(activity, "No_Data_Assigned")
                                activity.showAccountTickets()
                            } else if ((WalletUtils.cardsList as Collection<*>).isNotEmpty()) {
                                val intent = Intent()
                                intent.setClass(activity, RetrieveWalletListActivity::class.java)
                                activity.startActivity(intent)
                            } else if (WalletUtils.canCreateMoreWallets(activity)) {
                                WalletUtils.openWelsaRio(activity)
                            } else {
                                val helpText = activity.helpTextResponse
                                // Help text for error_retrieve_wallet is used when present and
                                // non-empty; a null response or empty text falls back to
                                // max_wallet_reached_mes. The dialog cannot be dismissed with back
                                // or an outside tap.
                                val similarMessage: String? = helpText?.getHelpTextName("error_retrieve_wallet")
                                val defaultMessage = if (similarMessage == null || similarMessage.length == 0) {
                                    activity.getString(R.string.max_wallet_reached_mes)
                                } else {
                                    similarMessage
                                }
                                AlertDialog.Builder(activity)
                                    .setTitle(R.string.request_error_title)
                                    .setMessage(defaultMessage)
                                    .setPositiveButton(activity.resources.getString(R.string.ok), DialogClickListener(23))
                                    .setCancelable(false)
                                    .create()
                                    .show()
                            }
                        } else if (AppHelper.isGuestUser) {
                            // A guest (no wallet until the first purchase makes one) buys on the Passes screen.
                            activity.showAccountTickets()
                        } else if (AppUtils2.getGuestWalletId(activity) != "No_Data_Assigned") {
                            // A stored guest wallet id turns guest mode back on before the tickets
                            // show; with none stored, login opens tagged MENU_PASSES.
                            AppHelper.isGuestUser = true
                            activity.showAccountTickets()
                        } else {
                            activity.openLoginScreen("MENU_PASSES")
                        }
                    }
                    R.drawable.contactus -> {
                        val viewModel = activity.passesViewModel
                        val resources = activity.resources
                        val tabName = resources.getString(R.string.settings)
                        viewModel.expiryLive.postValue(tabName)
                        val email = AppUtils2.getZentalioString(activity, "email")
                        val hasEmail = email != "No_Data_Assigned"
                        // Settings opens only for a signed-in user; otherwise login opens tagged
                        // MENU_SETTING.
                        if (hasEmail) {
                            activity.openSettings()
                        } else {
                            activity.openLoginScreen("MENU_SETTING")
                        }
                    }
                    R.drawable.login -> {
                        val email = AppUtils2.getZentalioString(activity, "email")
                        val hasEmail = email != "No_Data_Assigned"
                        if (hasEmail) {
                            val wallet = AppUtils2.getZentalioString(activity, "walletId")
                            val hasWallet = wallet != "No_Data_Assigned"
                            // Logout needs both a stored email and a stored wallet; either one
                            // missing opens login tagged MENU_LOGIN.
                            if (hasWallet) {
                                activity.handleLogout()
                            } else {
                                activity.openLoginScreen("MENU_LOGIN")
                            }
                        } else {
                            activity.openLoginScreen("MENU_LOGIN")
                        }
                        val viewModel = activity.passesViewModel
                        val resources = activity.resources
                        val tabName = resources.getString(R.string.tab_login)
                        viewModel.expiryLive.postValue(tabName)
                    }
                    R.drawable.login1 -> {
                        // The login1 item logs out without checking stored values.
                        activity.handleLogout()
                    }
                    R.drawable.wallet -> {
                        val viewModel = activity.passesViewModel
                        val resources = activity.resources
                        val tabName = resources.getString(R.string.tab_wallet)
                        viewModel.expiryLive.postValue(tabName)
                        activity.showDefaultFragment()
                    }
                    R.drawable.routes -> {
                        val viewModel = activity.passesViewModel
                        val resources = activity.resources
                        val tabName = resources.getString(R.string.tab_routes)
                        viewModel.expiryLive.postValue(tabName)
                        val prefs = AppUtils2.rtcPreferences
                            ?: activity.getSharedPreferences("RTC", 0).also { AppUtils2.rtcPreferences = it }
                        val routeUrl = prefs.getString("androidRoutesUrl", "No_Data_Assigned")!!
                        // Routes and stops test for the default, empty and null values first and
                        // fall back to their own fragment; a single token that is no http URL goes
                        // to openUrlOrPackage.
                        if (routeUrl != "No_Data_Assigned" && routeUrl.length > 0 && routeUrl != "null") {
                            val parts = routeUrl.split(" ")
                            if (parts.size > 1) {
                                val rawPart = parts[0]
                                val pkgUrl = parts[1]
                                activity.openUriWithFallback(rawPart, pkgUrl)
                            } else {
                                val host = routeUrl.toHttpUrlOrNull()?.host
                                if (host != null) {
                                    val manager = activity.packageManager
                                    val launchIntent = manager.getLaunchIntentForPackage(host)
                                    if (launchIntent == null) {
                                        activity.showInstallDialog(routeUrl)
                                    } else {
                                        activity.startActivity(launchIntent)
                                    }
                                } else {
                                    activity.openUrlOrPackage(routeUrl)
                                }
                            }
                        } else {
                            // Same replacement as trip planning but with no try/catch, so a
                            // failing pop or commit propagates out of onClick.
                            activity.supportFragmentManager.popBackStackImmediate()
                            val transaction = activity.supportFragmentManager.beginTransaction()
                            transaction.setReorderingAllowed(true)
                            val routesFrag = RoutesFragment()
                            val containerId = R.id.fragment_content
                            transaction.replace(containerId, routesFrag, null)
                            transaction.addToBackStack(null)
                            transaction.commit()
                        }
                    }
                    R.drawable.stops -> {
                        val viewModel = activity.passesViewModel
                        val resources = activity.resources
                        val tabName = resources.getString(R.string.tab_stops)
                        viewModel.expiryLive.postValue(tabName)
                        val prefs = AppUtils2.rtcPreferences
                            ?: activity.getSharedPreferences("RTC", 0).also { AppUtils2.rtcPreferences = it }
                        val realTimeUrl = prefs.getString("androidRealTimeArrivalsUrl", "No_Data_Assigned")!!
                        if (realTimeUrl != "No_Data_Assigned" && realTimeUrl.length > 0 && realTimeUrl != "null") {
                            val parts = realTimeUrl.split(" ")
                            if (parts.size > 1) {
                                val rawPart = parts[0]
                                val pkgUrl = parts[1]
                                activity.openUriWithFallback(rawPart, pkgUrl)
                            } else {
                                val host = realTimeUrl.toHttpUrlOrNull()?.host
                                if (host != null) {
                                    val manager = activity.packageManager
                                    val launchIntent = manager.getLaunchIntentForPackage(host)
                                    if (launchIntent == null) {
                                        activity.showInstallDialog(realTimeUrl)
                                    } else {
                                        activity.startActivity(launchIntent)
                                    }
                                } else {
                                    activity.openUrlOrPackage(realTimeUrl)
                                }
                            }
                        } else {
                            activity.supportFragmentManager.popBackStackImmediate()
                            val transaction = activity.supportFragmentManager.beginTransaction()
                            transaction.setReorderingAllowed(true)
                            val stopsFrag = StopsFragment()
                            val containerId = R.id.fragment_content
                            transaction.replace(containerId, stopsFrag, null)
                            transaction.addToBackStack(null)
                            transaction.commit()
                        }
                    }
                    R.drawable.contacts -> {
                        val viewModel = activity.passesViewModel
                        val resources = activity.resources
                        val tabName = resources.getString(R.string.tab_contacts)
                        viewModel.expiryLive.postValue(tabName)
                        activity.showContacts()
                    }
                }
                // Runs after every menu branch, including unmatched ids, closing any open drawer.
                val drawerBinding = activity.binding
                val drawer = drawerBinding.thirdView as DrawerLayout
                drawer.closeDrawers()
            }
            14 -> {
                // Kind 14 hands the tapped AutocompletePrediction to the holder's listener.
                val holder = target as AutocompleteHandler
                val callback = holder.listener
                val prediction = payload as AutocompletePrediction
                // The holder's field type is passed along with the selected prediction, so the
                // selection fills the field the predictions were made for.
                val sessionToken = holder.sessionToken
                callback.onPredictionSelected(prediction, sessionToken)
            }
            15 -> {
                val activity = target as TicketBRTPassActivity
                val builder = AlertDialog.Builder(activity)
                    .setTitle(activity.getString(R.string.brt))
                    .setMessage(activity.getString(R.string.brt_pass_inelligible_for_history))
                    .setNegativeButton(activity.getString(R.string.cancel), DialogClickListener(13))
                val yesText = activity.getString(R.string.yes)
                // The payload must be an Array<String>; Yes passes it with the activity to
                // ActionClickListener2 kind 6, and Cancel uses DialogClickListener kind 13.
                val pair = payload as Array<String>
                builder.setPositiveButton(yesText, ActionClickListener2(6, activity, pair)).create().show()
                // Observation starts as soon as the dialog is shown, not when Yes is pressed.
                val viewModel = activity.viewModel
                // The deactivation's upload answer (SyncTicketsAction posts it to syncResult).
                val expiryLive = viewModel.syncResult
                val callback = WalletUiLambda(activity, 10)
                val observerKind = 7
                val observer = ObserverAdapter(callback, observerKind)
                // Observers left by earlier taps on this activity are dropped, so one result fires once.
                expiryLive.removeObservers(activity)
                // LiveData gives a new observer its current value, if one is set, once the
                // activity is at least started, so a result already held also reaches
                // WalletUiLambda kind 10; the observer is removed automatically when the activity
                // is destroyed.
                expiryLive.observe(activity, observer)
            }
            else -> {
                // Every kind without its own branch, including negative values, lands here: the
                // SocialLinksModel goes to the adapter's listener, cast to
                // app.listener.BindListener.
                val holder = target as SavedCardsAdapter
                val listener = holder.listener as app.listener.BindListener
                val social = payload as SocialLinksModel
                listener.onItemClick(social)
            }
        }
    }
}
