package app.wallet

import app.wallet5.WalletViewModel
import com.prinovik.welsario.model.CreateWalletRequest
import kotlinx.coroutines.CoroutineScope
import result.ErrorResult
import result.SuccessResult

/**
 * Creates the wallet when the device already has a wallet id stored (a backed-up wallet): as
 * CreateWalletJob, but the response is published as the wallet update result.
 */
class CreateWalletAction(
    private val viewModel: WalletViewModel,
    private val request: CreateWalletRequest,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        when (val result = viewModel.walletRepository.createWallet(request)) {
            is SuccessResult -> {
                val response = result.data as com.prinovik.welsario.model.CreateWalletResponse
                WalletViewModel.storeWalletResponse(viewModel, response.result)
                viewModel.updateWalletResult.value = response
            }
            is ErrorResult -> {
                viewModel.successEvent.value = viewModel.getErrorMessage(result.exception)
            }
        }
        viewModel.loadingState.value = false
    }
}
