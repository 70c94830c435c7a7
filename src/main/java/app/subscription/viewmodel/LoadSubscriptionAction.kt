/*
 * Fetches one subscription profile through the view model's repository and publishes the outcome
 * to that view model's cancel LiveData: the data on success, or a message from getErrorMessage on
 * failure.
 */
package app.subscription.viewmodel

import result.ErrorResult
import result.SuccessResult

class LoadSubscriptionAction(
    private val repository: SubscriptionViewModel,
    private val subscriptionId:String
) {

    suspend operator fun invoke() {
        when (val result = repository.repository.getSubscriptionProfile(subscriptionId)) {
            is SuccessResult -> {
                repository.cancelSuccess.value = result.data
            }

            is ErrorResult -> {
                repository.cancelError.value = repository.getErrorMessage(result.exception)
            }
        }

        // Reached after either branch, so loadingState ends false on success and failure alike; an
        // exception thrown by the call skips it.
        repository.loadingState.value = false

    }


}
