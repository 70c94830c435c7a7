package app.purchase2

import kotlinx.coroutines.CoroutineScope

/**
 * Loads list 3 from the repository into [PaymentViewModel.otherListLive].
 * On failure the exception message is posted as the error message.
 */
internal class LoadOtherListLambda(
    private val viewModel: PaymentViewModel,
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        val other = try {
            viewModel.repository.loadList(3)
        } catch (e: Exception) {
            // A failure leaves otherListLive at its previous value.
            viewModel.errorMessageLive.value = e.message
            null
        }
        if (other != null) {
            viewModel.otherListLive.value = other
        }
        // Runs whether or not loading list 3 succeeded, so loading always ends.
        viewModel.finishLoading()
    }
}
