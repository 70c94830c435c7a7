/*
 * Runs one wallet-creation call through the view model's walletRepository and writes the outcome
 * back into that view model, clearing loadingState whichever branch ran.
 */
package app.wallet5

import com.prinovik.welsario.model.CreateWalletResponse
import com.prinovik.welsario.model.CreateWalletRequest
import result.ErrorResult
import result.SuccessResult

class CreateWalletJob(
    private val viewModel: WalletViewModel,
    private val request: CreateWalletRequest
) {
    suspend fun create() {
        when (val result = viewModel.walletRepository.createWallet(request)) {
            is SuccessResult -> {
                (result.data as CreateWalletResponse).let { response ->
                    WalletViewModel.storeWalletResponse(viewModel, response.result)
                    viewModel.createWalletResult.value = response
                }
            }
            is ErrorResult -> {
                viewModel.successEvent.value = viewModel.getErrorMessage(result.exception)
            }
        }
        viewModel.loadingState.value = false
    }
}
