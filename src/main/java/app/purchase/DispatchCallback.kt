package app.purchase

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.prinovik.base.model.BaseResponse
import androidx.fragment.app.Fragment
import app.util2.AppUtils2
import com.prinovik.purchase.models.Products
import com.prinovik.welsario.model.RetrieveWalletIdResponse
import app.adapters.WalletListAdapter

/**
 * A callback that takes one value: the observers and text watchers of the purchase and ticket
 * screens hand their values to it, a screen may implement it to receive a selected card (select),
 * and dispatch hands it an action to run.
 */
interface DispatchCallback : (Any?) -> Unit {

    /** A card chosen in a card list. */
    fun select(card: Any?) {
        invoke(card)
    }

    /** Hands the callback an action to run. */
    fun dispatch(action: () -> Any?) {
        invoke(action)
    }
}

/**
 * The call sites' callbacks, chosen by kind:
 * - 0 (PurchaseFragment, products): the guest wallet was created, so the purchase of the chosen
 *   products goes on with the guest wallet;
 * - 3 (activity, account): the verification codes were sent again; the reply's message is shown;
 * - 5 (fragment, intent): the post-paid wallets are loaded, so the prepared intent is started
 *   and the screen closes; 14 (the wallet list screen, intent) the same once the chosen wallet's record arrived;
 * - 11 (activity, intent): the same for an activity (the stored wallet's record arrived);
 * - 12 (wallet list adapter, activity): the account's wallets arrived; the list shows them;
 * - 15 (wallet list adapter, fragment): the same with the wallets as a list (WalletsViewModel.walletsResult);
 * - any other kind: a function of the value ((Any?) -> Unit) given as target runs with it.
 */
fun DispatchCallback(kind: Int, target: Any?, argument: Any?): DispatchCallback = object : DispatchCallback {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                if (value == null) return
                val fragment = target as PurchaseFragment
                val products = argument as List<Products>
                AppUtils2.saveGuestWalletId(fragment.requireContext(), (value as com.prinovik.welsario.model.CreateWalletResponse).result.id.toString())
                fragment.viewModel.submitPurchase(
                    AppUtils2.getGuestWalletId(fragment.context),
                    PurchaseFragment.toSelectedProducts(products)
                )
            }
            3 -> {
                val response = value as BaseResponse? ?: return
                response.message?.let { AppUtils2.showToast(target as Context, it) }
            }
            5, 14 -> {
                val fragment = target as Fragment
                val intent = argument as Intent
                fragment.startActivity(Intent(intent))
                fragment.requireActivity().finish()
            }
            11 -> {
                val activity = target as Activity
                activity.startActivity(Intent(argument as Intent))
                activity.finish()
            }
            12 -> {
                val response = value as RetrieveWalletIdResponse? ?: return
                (target as WalletListAdapter).submitList(response.result)
            }
            15 -> (target as WalletListAdapter).submitList(value as List<RetrieveWalletIdResponse.Result>?)
            else -> (target as (Any?) -> Unit)(value)
        }
    }
}
