/*
 * Reacts to values delivered to RetrieveWalletListActivity, with kind choosing how each value is
 * read and which part of the screen responds. Every branch casts the incoming value to the type it
 * expects, so a value of another type throws ClassCastException. Kind 2 also stores the latest
 * wallet list and fare code in WalletUtils before asking walletsViewModel to update.
 */
package app.wallet.ui

import android.app.AlertDialog
import android.view.View
import app.purchase.ActionClickListener2
import app.trip.address.DismissDialogListener
import app.util2.WalletUtils
import com.prinovik.welsario.RetrieveWalletListActivity
import com.prinovik.welsario.model.AssignWalletResponse
import com.prinovik.welsario.model.NextFareCodeResponse
import com.prinovik.welsario.model.RetrieveWalletIdResponse
import com.prinovik.wallets.BannerState

class WalletListCallback(
    val activity: RetrieveWalletListActivity,
    val kind: Int
) : (Any?) -> Unit
{
    override fun invoke(value: Any?)
    {
        when (kind)
        {
            0 ->
            {
                // A null value passes the cast and is then ignored, so no alert appears.
                val s: String? = value as String?
                if (s != null)
                {
                    activity.showAlert(activity.getString(2131886364), s, false)
                }
            }

            1 ->
            {
                val result: RetrieveWalletIdResponse.Result =
                    value as RetrieveWalletIdResponse.Result

                // Only statusId 2 opens a dialog; every other status leaves the screen unchanged.
                if (result.statusId == 2)
                {
                    // A null deviceId gets a dialog whose positive button runs
                    // ActionClickListener2 with this result. Otherwise a different message is
                    // shown, with a button that uses DismissDialogListener.
                    if (result.deviceId == null)
                    {
                        val alertDialog = AlertDialog.Builder(activity)
                        alertDialog.setTitle(2131886742)
                        alertDialog.setMessage(2131886743)
                        alertDialog.setPositiveButton(
                            2131886740,
                            ActionClickListener2(9, activity, result)
                        )
                        result.let {
                            val dialog = alertDialog.create()
                            dialog.show()
                        }
                    }
                    else
                    {
                        val alertDialog = AlertDialog.Builder(activity)
                        alertDialog.setTitle(2131886742)
                        alertDialog.setMessage(2131886232)
                        alertDialog.setPositiveButton(
                            2131886653,
                            DismissDialogListener(6)
                        )
                        result.let {
                            val dialog = alertDialog.create()
                            dialog.show()
                        }
                    }
                }
            }

            2 ->
            {
                val response = value as NextFareCodeResponse.Result?
                val wallets = (activity.viewModel.walletIdsResult.value as RetrieveWalletIdResponse?)?.result
                // Keep the latest wallet list and fare code for later use
                WalletUtils.walletsList = wallets
                // Both fields are overwritten even when null, so a missing list or response clears
                // any earlier value.
                WalletUtils.nextFareCodeResult = response
                // The list is updated only when both the wallet list and the fare code response
                // are present.
                if (wallets != null && response != null)
                {
                    activity.walletsViewModel.updateWalletList(
                        wallets,
                        response,
                        false
                    )
                }
            }

            3 ->
            {
                val state = value as BannerState
                // GONE, rather than INVISIBLE, removes the view from layout, so hidden banner
                // parts take no space.
                activity.binding.autoBuyText.setVisibility(if (state.isActionButtonVisible) View.VISIBLE else View.GONE)
                activity.binding.infoCard.setVisibility(if (state.isBannerVisible) View.VISIBLE else View.GONE)
                activity.binding.autoBuyText.setText(state.actionButtonText)
                activity.binding.messageText.setText(state.message)
            }

            4 ->
            {
                // The response is cast but never read, so navigation to home happens for null and
                // non-null responses alike.
                val assignWalletResponse = value as AssignWalletResponse?
                activity.navigateToHome()
            }

            5 ->
            {
                val assignWalletResponse = value as AssignWalletResponse?
                this.activity.viewModel.refreshWallet(null!!)
            }

            else ->
            {
                // This branch is reached for every kind outside 0 to 5. A null value leaves the
                // progress indicator as it is.
                val isLoading: Boolean? = value as Boolean?

                // Shows or hides the progress indicator
                if (isLoading != null) {
                    if (isLoading) {
                        activity.showProgressDialog()
                    } else {
                        activity.dismissProgress(true)
                    }
                }
            }
        }
    }
}
