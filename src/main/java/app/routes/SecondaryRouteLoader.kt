package app.routes

import result.ErrorResult
import result.SuccessResult

class SecondaryRouteLoader(private val owner: RoutesViewModel, private val key: String) {

    // Loads the routes for the key, publishes them or the error, then clears the loading flag.
    suspend operator fun invoke() {
        when (val response = owner.repository.getSecondaryRoutes(key)) {
            is SuccessResult -> owner.secondaryRoutes.value = response.data
            is ErrorResult -> owner.errorMessage.value = owner.getErrorMessage(response.exception)
        }
        // Runs after either branch, so the loading flag is cleared on success and on error alike.
        owner.loading.value = false
    }
}
