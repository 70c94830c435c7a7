/*
 * Holds subscription screen state as LiveData and runs repository calls in viewModelScope. Each
 * operation sets loadingState true, awaits a repository result, routes SuccessResult data or a
 * getErrorMessage text into the matching LiveData, then sets loadingState false. The separate
 * action classes reach into this view model's repository and LiveData to do the same for loading
 * one profile and for renewing. Choosing a card through selectedCard also flags a pending change.
 */
package app.subscription.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.config.AppConfigViewModel
import app.repository.SubscriptionRepository
import com.prinovik.autobuy.model.Card
import com.prinovik.autobuy.model.CreateSubscriptionRequest
import com.prinovik.autobuy.model.Result
import com.prinovik.autobuy.model.SubscriptionListResponse
import com.prinovik.base.data.local.AppDatabase
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch
import result.ErrorResult
import result.SuccessResult

class SubscriptionViewModel(
    application: Application,
    val repository: SubscriptionRepository
) : AppConfigViewModel(application) {

    val subscribeSuccess    = MutableLiveData<Any?>()
    val renewSuccess        = MutableLiveData<Any?>()
    val pendingLiveData     = MutableLiveData<Boolean?>()
    val cancelError         = MutableLiveData<String>()
    val cancelSuccess       = MutableLiveData<Any?>()
    val subscriptionsLiveData = MutableLiveData<List<Result>>()

    /**
     * The card chosen for auto-buy (AddORChangePaymentActivity's result), observed as
     * updateLiveData. Choosing a card marks the change pending, so saving uses it instead of the
     * subscription's card.
     */
    val updateLiveData = MutableLiveData<Card?>()
    /**
     * Reads and writes go straight through updateLiveData; setting null clears the card but leaves
     * pendingLiveData as it was.
     */
    var selectedCard: Card?
        get() = updateLiveData.value
        set(value) {
            updateLiveData.value = value
            if (value != null) pendingLiveData.value = true
        }

    /** successEvent under the name the subscription calls post their error messages to. */
    val errorLiveData get() = successEvent

    fun subscribe(request: CreateSubscriptionRequest, plan: String?, subscriptionId: String) {
        loadingState.value = true

        // An exception escaping the block is printed by this handler and skips the loadingState
        // reset below.
        viewModelScope.launch(CoroutineExceptionHandler { _, exception -> exception.printStackTrace() }) {
            val result = when(subscriptionId){
                "-5"->{
                    repository.subscribe(request,plan)
                }
                else->{
                    repository.subscribeBiller(request,subscriptionId,plan)
                }
            }

            when (result) {
                is SuccessResult -> subscribeSuccess.value = result.data
                is ErrorResult -> errorLiveData.value = getErrorMessage(result.exception)
            }

            loadingState.value = false
        }

    }

    fun loadSubscriptions(planId:String?) {
        loadingState.value = true

        viewModelScope.launch(CoroutineExceptionHandler { _, exception -> exception.printStackTrace() }) {
            when (val result = repository.getSubscriptions(planId)) {
                is SuccessResult -> {
                    // The cast throws ClassCastException for any other data type and lets
                    // result.data be read as SubscriptionListResponse below.
                    result.data as SubscriptionListResponse
                    val response = result.data.result
                    // Replace the cached subscriptions with the fresh list
                    val database = repository.database as AppDatabase
                    // Deleting before inserting leaves the cache holding only this response, so an
                    // empty response leaves it empty.
                    database.subscriptionDao().deleteAll()
                    database.subscriptionDao().insertAll(response)
                    // Observers are updated only after both database calls finish, so a failing
                    // write leaves subscriptionsLiveData unchanged.
                    subscriptionsLiveData.value = result.data.result
                }
                is ErrorResult -> {
                    errorLiveData.value = getErrorMessage(result.exception)
                }
            }
            loadingState.value = false
        }

    }

}
