package app.purchase2

import com.prinovik.purchase.models.UpdateOrderRequest
import kotlinx.coroutines.CoroutineScope
import result.ErrorResult
import result.SuccessResult

/**
 * Updates the order and publishes the result.
 * - success posts the updated order
 * - error posts the error message
 */
internal class UpdateOrderLambda(
    private val viewModel: PaymentViewModel,
    private val request: UpdateOrderRequest,
    private val orderId: String,
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        // Unlike the loaders there is no catch here; only an ErrorResult posts an error message.
        val result = viewModel.updateOrder(request, orderId)
        when (result) {
            is SuccessResult -> viewModel.orderUpdatedLive.value = result.data
            is ErrorResult -> viewModel.errorMessageLive.value = viewModel.errorMessage(result.exception)
        }
        // Reached after either branch, so loading ends on success and on error.
        viewModel.finishLoading()
    }
}
