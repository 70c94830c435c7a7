/*
 * Fetches the account's wallet ids through the view model's walletRepository and hands a success
 * to handleWalletIdsResponse, which saves the device's matching wallet and posts walletIdsResult;
 * an error's message goes to successEvent, and loadingState is cleared either way.
 */
package app.wallet5

import com.prinovik.welsario.model.RetrieveWalletIdResponse
import result.ErrorResult
import result.SuccessResult

class WalletIdsProcessJob(
    private val viewModel: WalletViewModel,
    private val walletKey: String
) {
    suspend fun process() {
        when (val result = viewModel.walletRepository.fetchWalletIds()) {
            is SuccessResult -> {
                (result.data as RetrieveWalletIdResponse).let { response ->
                    WalletViewModel.handleWalletIdsResponse(viewModel, response)
                }
            }
            is ErrorResult -> {
                viewModel.successEvent.value = viewModel.getErrorMessage(result.exception)
            }
        }
        viewModel.loadingState.value = false
    }
}
