/*
 * Runs one route fetch as a suspending function value: a success stores the result, cast to a list
 * of Alert, in routes, an error stores its message in errorData, and loading is cleared either
 * way.
 */
package app.error

import com.prinovik.alerts.model.Alert
import kotlinx.coroutines.CoroutineScope
import result.ErrorResult
import result.SuccessResult

class StopsLoadAction(
    private val viewModel: RouteViewModel
) : suspend (CoroutineScope) -> Unit {

    override suspend operator fun invoke(scope: CoroutineScope) {
        when (val result = viewModel.preferences.fetchRoutes()) {
            is SuccessResult -> viewModel.routes.value = result.data as List<Alert>?
            is  ErrorResult -> {
                viewModel.errorData.value = viewModel.getErrorMessage(result.exception)
            }

        }
        viewModel.loadingState.value = false
    }
}
