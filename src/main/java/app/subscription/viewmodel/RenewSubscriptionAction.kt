/*
 * Renews a pending subscription with the given payment method string through the view model's
 * repository, posts the data to renewSuccess or an error message to errorLiveData, then sets
 * loadingState false.
 */
package app.subscription.viewmodel

import result.ErrorResult
import result.SuccessResult

class RenewSubscriptionAction(
    private val repository: SubscriptionViewModel,
    private val pendingId: String,
    private val paymentMethodString: String
) {

    suspend operator fun invoke() {
        when (val result = repository.repository.renewSubscription(pendingId,paymentMethodString)) {
            is SuccessResult -> {
                repository.renewSuccess.value = result.data
            }

            is ErrorResult -> {
                // errorLiveData is the view model's successEvent, so renewal failures arrive on
                // that LiveData.
                repository.errorLiveData.value = repository.getErrorMessage(result.exception)
            }
        }

        repository.loadingState.value = false
    }
}
