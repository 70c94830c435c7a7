/*
 * Turns a dialog button press into one of many screen-specific actions. The constructor's action
 * code picks a branch, and target is cast to the one screen, activity or callback type that branch
 * expects. Creators must therefore pair each code with a matching target; a mismatch surfaces as a
 * ClassCastException only when the button is clicked. Branches either dismiss and navigate
 * (finish, go back, start the home activity, or open system settings or a store listing), launch
 * view-model coroutines for guest sign-in or subscription renewal, or rewrite and sync a wallet
 * ticket before closing its screen. The which argument is never read, so one listener serves
 * whichever button it is attached to.
 */
package app.purchase

import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.ViewModelProvider
import app.auth.FirstAuthLambda
import app.auth.LoginViewModel
import app.auth.LoginErrorHandler
import app.barcode.BarcodeFragment
import app.base.BaseActivity
import kotlinx.coroutines.launch
import kotlinx.coroutines.CoroutineExceptionHandler
import app.zentalio.handlers.ZentalioFragment
import app.subscription.viewmodel.RenewSubscriptionAction
import app.subscription.viewmodel.SubscriptionErrorHandler
import app.text.StringUtils
import com.prinovik.R
import app.tickets.TicketFragment
import app.trip.address.TripMapFragment
import app.ui.settings.PasswordChangeFragment
import app.util2.AppHelper
import app.util2.AppUtils2
import app.webview.AutoBuyFragment
import com.prinovik.authentication.login.GBiometricLoginActivity
import com.prinovik.authentication.login.GLoginActivity
import com.prinovik.authentication.morpc.SmsAuthActivity
import com.prinovik.authentication.register.GRegisterActivity
import com.prinovik.autobuy.GFAutoBuySettingActivity
import com.prinovik.talvevex.ui.GFHomeActivity
import com.prinovik.talvevex.ui.PlacesActivity
import androidx.lifecycle.lifecycleScope
import app.login.ui.LoginNavigationHandler
import app.navigation.Home
import kotlinx.coroutines.flow.first
import navigation.LoginCompleted

internal class ActionClickListener(private val target: Any, val action: Int) : DialogInterface.OnClickListener {

    /**
     * The branch depends only on action. Codes 0x0 to 0xe each have a case, and every other value,
     * negative or larger, falls to the final PlacesActivity branch.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (action) {
            // This code is the one PurchaseWebViewClient attaches to its in-page alert, so
            // confirming that alert closes the dialog and finishes the activity hosting the
            // payment page.
            0x0 -> {
                dialog.dismiss()
                (target as PaymentWebFragment).requireActivity().finish()
            }
            0x1 -> {
                dialog.dismiss()
                (target as CheckoutFragment).navigateBack()
            }
            0x2 -> {
                val TAG = GBiometricLoginActivity.DEFAULT_VALUE
                dialog.dismiss()
                // Guest mode is flagged before the network check, so it stays set even when the
                // offline alert is shown instead of signing in.
                AppHelper.guestUser = true
                val activity = target as GBiometricLoginActivity
                if (AppUtils2.isNetworkAvailable(activity)) {
                    val viewModel = activity.viewModel
                    // The sign-in runs in the view model's scope rather than the dialog's, so it
                    // continues after the dialog closes, with LoginErrorHandler supplied as part
                    // of the coroutine context.
                    viewModel.viewModelScope.launch(
                        LoginErrorHandler(CoroutineExceptionHandler.Key),
                        block = { FirstAuthLambda(viewModel)() }
                    )
                } else {
                    val title = activity.resources.getString(R.string.ERROR_MESSAGE)
                    val message = activity.resources.getString(R.string.no_internet)
                    activity.showAlert(title!!, message!!, false)
                }
            }
            0x3 -> {
                val TAG1 = GLoginActivity.DEFAULT_STATE
                dialog.dismiss()
                // As in code 0x2, the guest flag is set whether or not the device is online.
                AppHelper.guestUser = true
                val activity = target as GLoginActivity
                if (AppUtils2.isNetworkAvailable(activity)) {
                    // The guest first-auth runs on the login view model (GLoginActivity.viewModel is
                    // the AccountViewModel), from the activity's store and factory.
                    val viewModel = ViewModelProvider(activity, activity.sessionManager)[LoginViewModel::class.java]
                    viewModel.viewModelScope.launch(
                        LoginErrorHandler(CoroutineExceptionHandler.Key),
                        block = { FirstAuthLambda(viewModel)() }
                    )
                    // The login screen follows only its AccountViewModel's events: the end of this
                    // view model's guest sign-in takes the login screen's way home.
                    activity.lifecycleScope.launch {
                        viewModel.navigationEventFlow.first { it == LoginCompleted }
                        LoginNavigationHandler(activity, 0).emit(Home)
                    }
                } else {
                    val string = activity.resources.getString(R.string.ERROR_MESSAGE)
                    val stringMessage = activity.resources.getString(R.string.no_internet)
                    activity.showAlert(string!!, stringMessage!!, false)
                }
            }
            0x4 -> {
                val TAG2 = SmsAuthActivity.DEFAULT_FLAG2
                dialog.dismiss()
                val activity = target as SmsAuthActivity
                // The countdown is cancelled before leaving so it stops ticking once the SMS
                // screen is gone.
                val timer = activity.countDownTimer
                if (timer != null) {
                    timer.cancel()
                }
                // Opens the home screen and finishes this one, so Back does not return to SMS
                // verification.
                activity.startActivity(Intent(activity, GFHomeActivity::class.java))
                activity.finish()
            }
            0x5 -> {
                // Logs out through the home activity only while the fragment is attached, since
                // requireActivity would throw otherwise.
                val logoutFragment = target as ZentalioFragment
                if (logoutFragment.activity != null) {
                    val gfHomeActivity = logoutFragment.requireActivity() as GFHomeActivity
                    gfHomeActivity.logOutSafely()
                }
            }
            0x6 -> {
                val TAG3 = GRegisterActivity.DEFAULT_FLAG3
                val activity = target as GRegisterActivity
                // The flags value is passed as given to Intent.setFlags, which replaces any flags
                // already on the intent, before the registration screen finishes.
                activity.startActivity(Intent(activity, GFHomeActivity::class.java).setFlags(268468224))
                activity.finish()
            }
            0x7 -> {
                val passwordChangeFragment = target as PasswordChangeFragment
                // Refreshes the name and email shown by the home activity, then closes the dialog
                // and goes back. When the fragment is detached, none of these three steps runs.
                if (passwordChangeFragment.activity != null) {
                    val gfHomeActivity = passwordChangeFragment.requireActivity() as GFHomeActivity
                    gfHomeActivity.updateUserNameAndEmail()
                    dialog.dismiss()
                    passwordChangeFragment.requireActivity().onBackPressed()
                }
            }
            0x8 -> {
                val TAG4 = GFAutoBuySettingActivity.DEFAULT_VALUE
                dialog.dismiss()
                val activity = target as GFAutoBuySettingActivity
                if (AppUtils2.isNetworkAvailable(activity)) {
                    val viewModel = activity.viewModel
                    val subscriptionId = activity.result?.subscriptionId.toString()
                    val string = activity.resources.getString(R.string.metapay__subscriptions_settings_renew_subscription_title)
                    // Loading is switched on before the coroutine starts, so the indicator shows
                    // while RenewSubscriptionAction is still queued. The renewal title string is
                    // read here and handed in.
                    viewModel.loadingState.value = true
                    viewModel.viewModelScope.launch(
                        SubscriptionErrorHandler(CoroutineExceptionHandler.Key),
                        block = { RenewSubscriptionAction(viewModel, subscriptionId, string)() }
                    )
                } else {
                    // When offline, only the message is shown and nothing is renewed; the dialog
                    // was already dismissed above.
                    val string = activity.getString(R.string.no_internet)
                    activity.showMessage(string)
                }
            }
            0x9 -> {
                dialog.dismiss()
                (target as AutoBuyFragment).requireActivity().onBackPressed()
            }
            0xa -> {
                val barcodeFragment = target as BarcodeFragment
                val baseActivity = barcodeFragment.activity as BaseActivity
                baseActivity.showProgressDialog()
                dialog.dismiss()
                // The wallet contents are changed in place to a deactivated state with zero fare
                // and zero activation time, and the same object is saved below whichever sync path
                // runs. The !! throws if the view model holds no contents.
                val ticketContents = barcodeFragment.viewModel.walletContents!!
                ticketContents.activityType = "Deactivate"
                ticketContents.activationType = "Deactivate"
                ticketContents.lastActivationTime = 0
                ticketContents.fare = 0f
                ticketContents.lastActivationType = "NORMAL"
                // payAsYouGo passes true to buildActivityList and false to toTicketEntry. Other
                // types pass the opposite values.
                if (ticketContents.type == "payAsYouGo") {
                    // When online, the activity list is uploaded under the part of the identifier
                    // chosen by extractIdentifierPart. When offline, a ticket entry stamped with
                    // the current time is recorded locally instead.
                    if (AppUtils2.isOnline(barcodeFragment)) {
                        val viewModel1 = barcodeFragment.viewModel
                        val list = barcodeFragment.viewModel.buildActivityList(ticketContents, true)
                        val syncCountMap = AppHelper.pendingSyncCount
                        val identifier = ticketContents.identifier!!
                        viewModel1.uploadActivities(AppHelper.extractIdentifierPart(identifier), list)
                    } else {
                        val ticketEntry = AppHelper.toTicketEntry(ticketContents, false, System.currentTimeMillis())
                        barcodeFragment.viewModel.recordActivity(ticketEntry)
                    }
                } else {
                    if (AppUtils2.isOnline(barcodeFragment)) {
                        // The upload works on a copy, so trimming its identifiers here leaves the
                        // contents saved by saveWallet unchanged.
                        val ticketContents1 = ticketContents.copy()
                        val type1 = ticketContents1.type
                        // Stored ride identifiers may carry a "$" suffix; only the first part is synced
                        if (StringUtils.contains(type1!!, "stored_ride", false) &&
                                ticketContents1.identifier.toString().contains("$", false)) {
                            // Only index 0 of each split is kept. For "X$Y" that is "X".
                            val list = ticketContents1.identifier.toString().split("$")
                            // The ticket identifier is cut the same way, keeping only the text
                            // before the first "$".
                            val list1 = ticketContents1.ticketIdentifier.toString().split("$")
                            ticketContents1.identifier = list!![0]
                            ticketContents1.ticketIdentifier = list1!![0]
                        }
                        val viewModel1 = barcodeFragment.viewModel
                        val list = barcodeFragment.viewModel.buildActivityList(ticketContents1, false)
                        val identifier = ticketContents1.identifier!!
                        // The upload is keyed by the trimmed identifier, while the saved wallet
                        // keeps the full one.
                        viewModel1.uploadActivities(identifier, list)
                    } else {
                        // Offline entries for other types are built from the unmodified original,
                        // not the trimmed copy.
                        val ticketEntry = AppHelper.toTicketEntry(ticketContents, true, System.currentTimeMillis())
                        barcodeFragment.viewModel.recordActivity(ticketEntry)
                    }
                }
                // Saving follows every path so the deactivated state persists. The barcode
                // screen's activity is then finished, a step skipped if the fragment is detached.
                barcodeFragment.viewModel.saveWallet(ticketContents)
                val activity = barcodeFragment.getActivity()
                if (activity != null) {
                    activity.finish()
                }
            }
            0xb -> {
                val TAG5 = AppHelper.pendingSyncCount
                val target = target as BaseActivity
                val packageName = target.packageName
                // Strip build-variant suffixes to get the store listing id
                val appId = if (packageName != null) {

                    // Each suffix is removed wherever it occurs, in the order .debug, .staging,
                    // .uat, .qe. For example, "a.b.uat" becomes "a.b", and a name without these
                    // suffixes passes through unchanged. A null package name gives an empty id.
                    val replaced = StringUtils.replace(
                        StringUtils.replace(
                            StringUtils.replace(
                                StringUtils.replace(packageName, ".debug", ""),
                                ".staging", ""
                            ), ".uat", ""
                        ), ".qe", ""
                    )

                    replaced.toString()
                } else {
                    ""
                }
                // If no app can handle the view intent, the exception is printed and the click
                // otherwise does nothing.
                try {
                    target.startActivity(Intent("android.intent.action.VIEW",Uri.parse("https://play.google.com/store/apps/details?id=$appId")))
                } catch (e: ActivityNotFoundException) {
                    e.printStackTrace()
                }
            }
            0xc -> {
                val ticketFragment = target as TicketFragment
                // This is the same logout as code 0x5, reached from the ticket screen and likewise
                // guarded against a detached fragment.
                if (ticketFragment.activity != null) {
                    val gfHomeActivity = ticketFragment.requireActivity() as GFHomeActivity
                    gfHomeActivity.logOutSafely()
                }
            }
            0xd -> {
                val defaultValue = GFHomeActivity.DEFAULT_INDEX
                dialog.dismiss()
                // Runs whatever callback the caller supplied as target, after dismissing. The cast
                // checks only for Function0, so a non-function target fails here.
                val function = target as Function0<Unit>
                function.invoke()
            }
            0xe -> {
                dialog.dismiss()
                val tripMapFragment = target as TripMapFragment
                // Opens the system details page for this app's package, and only while the
                // fragment is attached. FLAG_ACTIVITY_NEW_TASK lets that settings screen start in
                // its own task.
                if (tripMapFragment.activity != null) {
                    val gfHomeActivity = tripMapFragment.activity as GFHomeActivity
                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:${gfHomeActivity.packageName}"))
                    intent.addCategory(Intent.CATEGORY_DEFAULT)
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    tripMapFragment.startActivity(intent)
                }
            }
            else -> {
                // Every code not matched above lands here, and its target must be a
                // PlacesActivity. It opens the same app-details settings page as code 0xe.
                val TAG6 = PlacesActivity.DEFAULT_CODE
                dialog.dismiss()
                val placesActivity = target as PlacesActivity
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:${placesActivity.packageName}"))
                intent.addCategory(Intent.CATEGORY_DEFAULT)
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                placesActivity.startActivity(intent)
            }
        }
    }
}
