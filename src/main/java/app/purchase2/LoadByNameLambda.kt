package app.purchase2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.catch

/**
 * Loads by [keyword] and collects the resulting flow into [PaymentViewModel.listLive],
 * clearing the loading flag on each emission.
 */
internal class LoadByNameLambda(
    private val viewModel: PaymentViewModel,
    private val keyword: String,
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        val flow = try {
            viewModel.repository.loadByName(keyword)
                // The request runs only when the flow is collected, so its failure surfaces here.
                .catch { e ->
                    viewModel.errorMessageLive.value = viewModel.errorMessage(e)
                    viewModel.finishLoading()
                }
        } catch (e: Exception) {
            viewModel.errorMessageLive.value = viewModel.errorMessage(e)
            null
        }
        if (flow != null) {
            // collect suspends until the flow completes, so this keeps updating listLive for every
            // emission.
            flow.collect(
                CollectorAdapter { list ->
                    viewModel.listLive.value = list
                    // Loading is cleared here per emission rather than through finishLoading.
                    viewModel.loadingLive.value = false
                },
            )
        } else {
            // finishLoading is reached only when loadByName threw.
            viewModel.finishLoading()
        }
    }
}
