package app.wallet

import android.app.Application
import app.wallet.ui2.DataResult
import app.wallet5.WalletViewModel
import com.prinovik.R
import kotlinx.coroutines.CoroutineScope

/**
 * The new wallet's name is refused because another wallet already has the name: the refusal goes to the wallet-creation
 * result flow as an error, which the wallet setup screen shows.
 */
class DuplicateNameAction(private val viewModel: WalletViewModel) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val message = viewModel.getApplication<Application>().getString(R.string.wallet_name_duplicate)
        viewModel.createWalletFlow.emit(DataResult.Error(message))
    }
}
