package app.purchase2

import kotlinx.coroutines.CoroutineScope

/**
 * Loads list 1 from the repository into [PaymentViewModel.productsLive].
 * On failure the exception message is posted as the error message.
 */
internal class LoadListLambda(
    private val viewModel: PaymentViewModel,
) : suspend (CoroutineScope) -> Unit {
    /**
     * Runs after the repository call. Failure and success both reach finishLoading, so loading
     * always ends here.
     */
    override suspend operator fun invoke(scope: CoroutineScope) {
        val list = try {
            viewModel.repository.loadList(1)
        } catch (e: Exception) {
            // Throwable.message may be null, and that null is posted unchanged.
            viewModel.errorMessageLive.value = e.message
            null
        }
        if (list != null) {
            viewModel.productsLive.value = list
        }
        viewModel.finishLoading()
    }
}
