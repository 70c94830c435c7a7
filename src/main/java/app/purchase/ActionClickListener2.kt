/*
 * Handles every dialog button press through one listener that branches on the integer type set at
 * construction, and reads first and second as whatever objects that branch expects. Branches
 * either check typed text against the stored "password" preference before acting, delete a saved
 * stop inside a database transaction, record a ticket activation or BRT deactivation on wallet
 * contents, or pass a chosen option or wallet result to a fragment, activity or view model.
 * Because first and second are untyped, the caller must pass the pair that matches the type.
 * Otherwise the casts throw ClassCastException when the button is pressed.
 */
package app.purchase

import android.app.AlertDialog
import android.content.DialogInterface
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.lifecycle.viewModelScope
import app.fare.PassesWalletFragment
import app.base.BaseActivity
import app.database.AppDatabaseProvider
import app.barcode.BarcodeFragment
import app.purchase2.ErrorHandler
import app.settings.SaveResultCollector
import app.settings.SavedAddressesFragment
import app.util2.AppHelper
import app.util2.AppUtils2
import app.wallet2.DialogClickListener
import app.wallet2.TicketAdapter
import com.prinovik.R
import com.prinovik.brt.TicketBRTPassActivity
import com.prinovik.ticketing.models.WalletContents
import com.prinovik.talvevex.ui.GFHomeActivity
import com.prinovik.welsario.RetrieveWalletListActivity
import com.prinovik.welsario.model.RetrieveWalletIdResponse
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch
import transit.model.StopPoint
import welsario.ui.WelsaRioFragment

class ActionClickListener2 : DialogInterface.OnClickListener {
    /**
     * Selects the onClick branch. Types 0 to 10 have their own branches, and any other value falls
     * to the final wallet-selection branch.
     */
    val type: Int
    val first: Any?
    val second: Any?

    constructor(type: Int, first: Any?, second: Any?) {
        this.type = type
        this.first = first
        this.second = second
    }

    /**
     * Shortcut for type 1. The cards list is stored in first and the fragment in second, which is
     * the order branch 1 casts them back in.
     */
    constructor(fragment: CardPaymentFragment, cards: List<*>) {
        type = 1
        second = fragment
        first = cards
    }

    override fun onClick(dialog: DialogInterface, which: Int) {
        when (type) {
            0 -> {
                val text = (first as EditText).text.toString()
                val purchaseFragment = second as CardPaymentFragment
                // Compares plain text with the stored preference. On a match, the saved card at
                // selectedIndex is passed on as a query fragment, so index 2 gives
                // "&savedCardId=2".
                if (text == AppUtils2.getPreferenceString(purchaseFragment.requireActivity(), "password")) {
                    purchaseFragment.openOptionsFragment("&savedCardId=" + purchaseFragment.selectedIndex)
                } else {
                    Toast.makeText(
                        purchaseFragment.activity, purchaseFragment.getString(
                            R.string.invalid_password
                        ), Toast.LENGTH_SHORT
                    )
                        .show()
                }
            }
            1 -> {
                // Cancels the dialog before rebuilding the saved cards. The unchecked cast to
                // List<Nothing> only satisfies the parameter type, and no element types are
                // checked.
                dialog.cancel()
                @Suppress("UNCHECKED_CAST")
                (second as CardPaymentFragment).setupSavedCards(first as List<Nothing>)
            }
            2 -> {
                val text = (first as EditText).text.toString()
                val fragment = second as SavedAddressesFragment
                val password = AppUtils2.getPreferenceString(fragment.requireContext(), "password")
                // Empty input is rejected with its own message before the stored password is
                // compared at all.
                if (text.length == 0) {
                    AlertDialog.Builder(fragment.activity)
                        .setTitle(R.string.invalid_password_title)
                        .setMessage(fragment.getString(R.string.password_cannot_be_empty))
                        .setPositiveButton(R.string.ok, DialogDismissListener(17))
                        .show()
                } else if (text == password) {
                    val settingsViewModel = fragment.viewModel
                    // Shows loading before the save starts. SaveResultCollector runs as the
                    // coroutine block in the view model scope, with ErrorHandler passed as its
                    // context.
                    settingsViewModel.loadingState.value = true
                    settingsViewModel.viewModelScope.launch(
                        ErrorHandler(CoroutineExceptionHandler.Key),
                        block = SaveResultCollector(settingsViewModel)
                    )
                } else {
                    AlertDialog.Builder(fragment.activity)
                        .setTitle(R.string.invalid_password_title)
                        .setMessage(fragment.getString(R.string.password_does_not_match))
                        .setPositiveButton(R.string.ok, DialogDismissListener(18))
                        .show()
                }
            }
            3 -> {
                val stopPoint = second as StopPoint
                val fragment = first as SavedAddressesFragment
                val activity = fragment.requireActivity()
                val dao = AppDatabaseProvider.getInstance(activity).stopDao()
                val database = dao.db
                // Deletes the entry inside a database transaction
                database.assertNotSuspendingTransaction()
                // Calls begin, setTransactionSuccessful and end in that order, so the delete
                // commits only if handle returns normally. If it throws, endTransaction in finally
                // ends the transaction without success.
                database.beginTransaction()
                try {
                    val adapter = dao.deletionAdapterOfStopPoint
                    // acquire, bind (protected in Room), executeUpdateDelete and release: Room's handle().
                    adapter.handle(stopPoint)
                    database.setTransactionSuccessful()
                } finally {
                    database.endTransaction()
                }
                // The list is reloaded only after the transaction has ended, so the reload reads
                // the state after the delete.
                dialog.dismiss()
                fragment.loadAddresses()
            }
            4 -> {
                val fragment = first as BarcodeFragment
                val transferEnabled = fragment.viewModel.isTransferEnabled
                val contents = second as WalletContents
                // Transfer contents are saved only when the view model allows transfers and the
                // ticket has a transferTicket.
                if (transferEnabled && contents.transferTicket != null) {
                    val transferContents = AppHelper.createTransferContents(contents)
                    fragment.viewModel.saveTransferContents(transferContents)
                }
                // The activation time goes onto the view model and its current contents. Contents
                // then copies the view model's value, but the walletContents line reads the clock
                // on its own.
                fragment.viewModel.lastActivationTime = System.currentTimeMillis()
                fragment.viewModel.walletContents!!.lastActivationTime = System.currentTimeMillis()
                contents.lastActivationTime = fragment.viewModel.lastActivationTime
                contents.lastActivationType = "NORMAL"
                contents.activationType = "Charge"
                contents.stationName = ""
                contents.stationAddress = ""
                contents.stationId = ""
                contents.activityType = "Charge"
                // A stored_ride pass spends one ride: valueRemaining and the string balance each
                // drop by one, so balance "5" becomes "4". Balance must be non-null and parse as
                // an Int.
                if (contents.type.equals("stored_ride", ignoreCase = true)) {
                    contents.valueRemaining = contents.valueRemaining - 1
                    val balance = contents.balance
                    contents.balance = (balance!!.toInt() - 1).toString()
                }
                // A transfer ticket only loses one from valueRemaining, and its balance is
                // untouched.
                if (contents.type.equals("transfer", ignoreCase = true)) {
                    contents.valueRemaining = contents.valueRemaining - 1
                }
                val activityDetails = AppHelper.buildActivityDetails(contents, true, fragment.viewModel.lastActivationTime)
                fragment.viewModel.recordActivity(activityDetails)
                val activity = fragment.activity as BaseActivity
                activity.syncTransferEvents(false, false)
                activity.setProgressVisible(false, false)
                val contentsType = contents.type!!
                // If rides are left after the decrement, a copy is kept as remainingContents. The
                // copy gets a "$"+timestamp suffix on both identifiers, key_id 0, valueRemaining 0
                // and balance "0", while contents keeps the remaining balance and has its
                // activation time cleared. If the identifier already holds a "$", the copy is kept
                // as copied.
                if (contentsType.equals("stored_ride", ignoreCase = true) && contents.balance != "0") {
                    // Keeps a separate entry for the rides still left on the pass
                    fragment.remainingContents = contents.copy()
                    val identifier = fragment.remainingContents!!.identifier!!
                    // The "$" check stops a second suffix from being added. The BRT branch splits
                    // on "$" to get the base identifier back.
                    if (!identifier.contains("$")) {
                        fragment.remainingContents!!.identifier =
                            fragment.remainingContents!!.identifier + "$" + System.currentTimeMillis()
                        fragment.remainingContents!!.ticketIdentifier =
                            fragment.remainingContents!!.ticketIdentifier + "$" + System.currentTimeMillis()
                        fragment.remainingContents!!.key_id = 0
                        fragment.remainingContents!!.valueRemaining = 0.0f
                        fragment.remainingContents!!.balance = "0"
                        contents.lastActivationTime = 0L
                    }
                } else {
                    fragment.remainingContents = null
                }
                // The shown contents become the copy when one exists, and otherwise the activated
                // contents. Contents itself is written in both cases by the update that follows.
                if (fragment.remainingContents != null) {
                    fragment.viewModel.walletContents = fragment.remainingContents
                    AppHelper.currentContents = fragment.remainingContents
                    fragment.viewModel.updateWalletContents(fragment.remainingContents!!)
                } else {
                    fragment.viewModel.walletContents = contents
                    AppHelper.currentContents = contents
                }
                fragment.viewModel.updateWalletContents(contents)
                fragment.bindContents(fragment.viewModel.walletContents)
                // The BRT button's visibility follows whichever contents are now shown.
                if (fragment.viewModel.walletContents!!.isBRTEnabled) {
                    (fragment.binding!!.brtButton as Button).visibility = View.VISIBLE
                } else {
                    (fragment.binding!!.brtButton as Button).visibility = View.GONE
                }
            }
            5 -> {
                dialog.dismiss()
                // Dismisses first, then hands the adapter and the contents to
                // TicketAdapter.activateTicket.
                TicketAdapter.activateTicket(first as TicketAdapter, second as WalletContents, false)
            }
            6 -> {
                val activity = first as TicketBRTPassActivity
                activity.showProgress()
                // Marks the pass as a BRT deactivation with zero fare and a cleared activation
                // time before the scan values are applied.
                activity.walletContents!!.activityType = "Deactivate"
                activity.walletContents!!.activationType = "BRT Deactivate"
                activity.walletContents!!.lastActivationType = "BRT Scan"
                activity.walletContents!!.lastActivationTime = 0L
                activity.walletContents!!.fare = 0.0f
                // scanValues needs at least five entries. Index 0 is not read here, indexes 1 to 3
                // give station, route and direction, and index 4 is used as both address and name.
                val scanValues = second as Array<String>
                activity.walletContents!!.stationId = scanValues[1]
                activity.walletContents!!.route = scanValues[2]
                activity.walletContents!!.direction = scanValues[3]
                // Carriage returns and newlines each become a space, so "A\r\nB" becomes "A  B"
                // with two spaces.
                activity.walletContents!!.stationAddress =
                    Regex("\n").replace(Regex("\r").replace(scanValues[4], " "), " ")
                activity.walletContents!!.stationName =
                    Regex("\n").replace(Regex("\r").replace(scanValues[4], " "), " ")
                AppHelper.currentContents = activity.walletContents!!
                // The contents are saved before any upload or activity record, whether or not the
                // network is up.
                activity.secondaryViewModel.saveWalletContents(activity.walletContents!!)
                // Pass types other than stored_value and payAsYouGo build the list with false and
                // upload it under the full identifier. Those two types build it with true and
                // upload under AppHelper.baseIdentifier. Offline, either path records one activity
                // detail instead.
                if (activity.walletContents!!.type != "stored_value" && activity.walletContents!!.type != "payAsYouGo") {
                    if (AppUtils2.isNetworkAvailable(activity)) {
                        if (activity.walletContents!!.type == "stored_ride") {
                            // A stored_ride identifier with a "$" suffix is cut back to the part
                            // before the first "$", so "T1$1700" becomes "T1". The same is done to
                            // the ticket identifier.
                            if (activity.walletContents!!.identifier.toString().contains("$")) {
                                val identifierParts = activity.walletContents!!.identifier.toString().split("$")
                                val ticketIdentifierParts =
                                    activity.walletContents!!.ticketIdentifier.toString().split("$")
                                activity.walletContents!!.identifier = identifierParts[0]
                                activity.walletContents!!.ticketIdentifier = ticketIdentifierParts[0]
                            }
                        }
                        val viewModel = activity.viewModel
                        val activities = viewModel.buildActivityList(activity.walletContents!!, false)
                        val identifier = activity.walletContents?.identifier
                        viewModel.uploadActivities(identifier!!, activities)
                    } else {
                        val activityDetails =
                            AppHelper.buildActivityDetails(activity.walletContents!!, true, System.currentTimeMillis())
                        activity.viewModel.recordActivity(activityDetails)
                    }
                } else if (AppUtils2.isNetworkAvailable(activity)) {
                    val viewModel = activity.viewModel
                    val activities = viewModel.buildActivityList(activity.walletContents!!, true)
                    val identifier = activity.walletContents?.identifier
                    viewModel.uploadActivities(AppHelper.baseIdentifier(identifier!!), activities)
                } else {
                    val activityDetails =
                        AppHelper.buildActivityDetails(activity.walletContents!!, false, System.currentTimeMillis())
                    activity.viewModel.recordActivity(activityDetails)
                }
                (activity.binding.loaderLayout as RelativeLayout).visibility = View.GONE
                // Finishes right after the upload or record call returns and the loader is hidden.
                activity.finish()
            }
            7 -> {
                val text = (first as EditText).text.toString()
                val empty = TextUtils.isEmpty(text)
                val fragment = second as PassesWalletFragment
                // Non-empty input must match the stored password, and the wallet loads only when
                // the network is connected. Otherwise an error dialog is shown.
                if (!empty) {
                    if (text == AppUtils2.getPreferenceString(fragment.requireActivity(), "password")) {
                        if (AppUtils2.isNetworkConnected(fragment)) {
                            fragment.loadWallet()
                        } else {
                            AlertDialog.Builder(fragment.activity)
                                .setTitle(fragment.resources.getString(2131886410))
                                .setMessage(fragment.resources.getString(2131886292))
                                .setPositiveButton(R.string.ok, DialogClickListener(18))
                                .show()
                        }
                    } else {
                        AlertDialog.Builder(fragment.activity)
                            .setTitle(R.string.invalid_password_title)
                            .setMessage(fragment.getString(R.string.password_does_not_match))
                            .setPositiveButton(R.string.ok, DialogClickListener(19))
                            .show()
                    }
                    dialog.dismiss()
                } else {
                    AlertDialog.Builder(fragment.activity)
                        .setTitle(R.string.invalid_password_title)
                        .setMessage(fragment.getString(R.string.password_cannot_be_empty))
                        .setPositiveButton(R.string.ok, DialogClickListener(20))
                        .show()
                }
                // The dialog is dismissed on every path of this branch.
                dialog.dismiss()
            }
            8 -> {
                (first as GFHomeActivity).onOptionSelected(second as String)
            }
            // Types 8 and 9 forward the second value as is, with no progress shown.
            9 -> {
                (first as RetrieveWalletListActivity).viewModel
                    .retrieveWallet(second as RetrieveWalletIdResponse.Result)
            }
            // Unlike type 9 and the final branch, this shows progress on the host BaseActivity
            // before retrieving. Any type outside 0 to 10 selects the wallet instead of retrieving
            // it.
            10 -> {
                val fragment = first as WelsaRioFragment
                (fragment.activity as BaseActivity).showProgress()
                fragment.welsaRioViewModel.retrieveWallet(second as RetrieveWalletIdResponse.Result)
            }
            else -> {
                (first as WelsaRioFragment).welsaRioViewModel
                    .selectWallet(second as RetrieveWalletIdResponse.Result)
            }
        }
    }
}
