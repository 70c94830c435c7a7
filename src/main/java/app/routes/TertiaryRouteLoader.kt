package app.routes

import result.ErrorResult
import result.SuccessResult

class TertiaryRouteLoader(private val owner: RouteDetailsViewModel, private val key: String) {

    // Loads the details for the key, publishes them or the error, then clears the loading flag.
    suspend operator fun invoke() {
        when (val response = owner.repository.getTertiaryRoutes(key)) {
            is SuccessResult -> owner.details.value = response.data
            is ErrorResult -> owner.errorMessage.value = owner.getErrorMessage(response.exception)
        }
        // Runs after either branch, so the loading flag is cleared on success and on error alike.
        owner.loading.value = false
    }
}
