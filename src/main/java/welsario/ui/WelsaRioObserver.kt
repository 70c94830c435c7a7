/*
 * Runs all of WelsaRioFragment's LiveData and click callbacks through one function type, choosing
 * the branch by the constructor index. Values arrive untyped and are cast to what each source
 * emits, so pairing an index with the wrong source throws ClassCastException. The branches reach
 * back into the fragment's public view models and binding. Wallet taps lead either to the tickets
 * screen or to a status dialog. A wallet update shows progress and restarts GFHomeActivity, first
 * fetching the stored wallet if one is saved.
 */
package welsario.ui

import android.app.AlertDialog
import android.content.Intent
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import app.base.BaseActivity
import app.purchase.ActionClickListener2
import app.purchase.DispatchCallback
import app.trip.address.DismissDialogListener
import app.tickets.TicketFragment as AccountTicketsMainFragment
import app.util2.AppUtils2
import app.util2.AppHelper as DeviceUtils
import app.util2.WalletUtils
import com.prinovik.talvevex.ui.GFHomeActivity
import com.prinovik.welsario.model.NextFareCodeResponse
import com.prinovik.welsario.model.RetrieveWalletIdResponse
import com.prinovik.wallets.BannerState

/**
 * Callbacks of [WelsaRioFragment]; [index] selects which one runs.
 */
class WelsaRioObserver(
    private val fragment: WelsaRioFragment,
    private val index: Int
) : (Any?) -> Unit {
    /**
     * Indices 0, 1, 2, 4 and 5 accept null. Indices 3, 6 and 7 cast to non-null types and throw on
     * null.
     */
    override fun invoke(value: Any?) {
        when (index) {
            0, 1 -> {
                // Loading state of either view model
                val isLoading = value as Boolean?
                if (isLoading != null) {
                    // True shows the progress dialog and false dismisses it. Null changes nothing.
                    if (isLoading) {
                        (fragment.activity as BaseActivity).showProgressDialog()
                    } else {
                        (fragment.activity as BaseActivity).dismissProgress(false)
                    }
                }
            }
            2 -> {
                // A null message shows no dialog.
                val message = value as String?
                if (message != null) {
                    val title = fragment.getString(2131886364)
                    AlertDialog.Builder(fragment.requireContext()).setTitle(title).setMessage(message)
                        .setPositiveButton(2131886265, DismissDialogListener(2)).create().show()
                }
            }
            3 -> {
                val selectedWallet = value as RetrieveWalletIdResponse.Result
                // A wallet whose deviceId matches this device opens the tickets screen.
                if (selectedWallet.deviceId == DeviceUtils.getDeviceId(fragment.requireContext())) {
                    // The wallet belongs to this device: go to its tickets
                    fragment.parentFragmentManager.popBackStack()
                    // The current entry is popped first, then the tickets fragment replaces the
                    // container content and is recorded on the back stack.
                    fragment.parentFragmentManager.beginTransaction()
                        .setReorderingAllowed(true)
                        .replace(2131362060, AccountTicketsMainFragment(), "AccountTicketsMainFragment")
                        .addToBackStack(null)
                        .commit()
                } else if (selectedWallet.statusId == 2) {
                    // A status 2 wallet with no device gets a dialog whose positive action
                    // receives the selected wallet.
                    if (selectedWallet.deviceId == null) {
                        val builder = AlertDialog.Builder(fragment.requireContext())
                        builder.setTitle(2131886742)
                        builder.setMessage(2131886743)
                        builder.setPositiveButton(2131886740, ActionClickListener2(11, fragment, selectedWallet))
                        builder.create().show()
                    } else {
                        val builder = AlertDialog.Builder(fragment.requireContext())
                        builder.setTitle(2131886742)
                        builder.setMessage(2131886232)
                        builder.setPositiveButton(2131886653, DismissDialogListener(6))
                        builder.create().show()
                    }
                }
            }
            4 -> {
                // Both values are stored in WalletUtils even when null. The list is updated only
                // when both are present. For example, if wallets have not loaded yet, the fare
                // code is saved but nothing is updated.
                val result = value as NextFareCodeResponse.Result?
                val wallets = fragment.viewModel.walletsResult.value
                WalletUtils.walletsList = wallets
                WalletUtils.nextFareCodeResult = result
                if (wallets != null && result != null) {
                    fragment.viewModel.updateWalletList(wallets, result, false)
                }
            }
            5 -> {
                (fragment.activity as BaseActivity).showProgressDialog()
                val intent = Intent(fragment.requireContext(), GFHomeActivity::class.java)
                // CLEAR_TOP removes the activities above an existing GFHomeActivity instance.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                // When a walletId other than the stored marker "No_Data_Assigned" is saved, which
                // is compared ignoring case, that wallet is fetched and the prepared intent is
                // passed to DispatchCallback.
                if (!AppUtils2.getStoredString(fragment.requireContext(), "walletId").equals("No_Data_Assigned", ignoreCase = true)) {
                    fragment.welsaRioViewModel.fetchWalletById(AppUtils2.getStoredString(fragment.requireContext(), "walletId"))
                    fragment.welsaRioViewModel.selectedWalletResult.observe(
                        fragment.viewLifecycleOwner,
                        Observer<Any?>(DispatchCallback(14, fragment, intent))
                    )
                } else {
                    // Without a saved wallet, home starts at once and this activity finishes.
                    fragment.startActivity(Intent(intent))
                    fragment.requireActivity().finish()
                }
            }
            6 -> {
                // Each BannerState field maps straight onto one view of the binding.
                val state = value as BannerState
                fragment.binding!!.autoBuyText.isVisible = state.isActionButtonVisible
                fragment.binding!!.infoCard.isVisible = state.isBannerVisible
                fragment.binding!!.autoBuyText.text = state.actionButtonText
                fragment.binding!!.messageText.text = state.message
            }
            else -> {
                // Connectivity state
                val isConnected = value as Boolean
                if (isConnected) {
                    fragment.updateButtonState()
                } else {
                    fragment.binding!!.button.isEnabled = false
                }
                if (isConnected) {
                    val wallets = fragment.viewModel.walletsResult.value
                    // isNullOrEmpty covers both a list that never loaded and an account with no
                    // wallets, so each reconnect refetches in either case.
                    if (wallets.isNullOrEmpty()) {
                        fragment.viewModel.fetchWallets(AppUtils2.getStoredString(fragment.context, "email"))
                        fragment.welsaRioViewModel.fetchNextFareCode()
                    }
                }
            }
        }
    }
}
