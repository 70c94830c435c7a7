/*
 * Builds a suspend block that sends the change request through the repository, then posts the
 * response to changeResult or an error message to errorEvent, and finally sets loadingState to
 * false after either result.
 */
package app.ui.settings

import com.prinovik.base.model.BaseResponse
import com.prinovik.settings.model.ChangeEmailRequest
import kotlinx.coroutines.CoroutineScope
import result.ErrorResult
import result.SuccessResult

fun ChangeEmailViewModel.submitEmailChange(authString: String, request: ChangeEmailRequest): suspend CoroutineScope.() -> Unit = {


    when (val result = repository.changeEmail(authString, request)) {
        is SuccessResult -> {
            // The cast throws ClassCastException if the data is not a BaseResponse.
            changeResult.value = result.data as BaseResponse?

        }

        is ErrorResult ->{ errorEvent.value = getErrorMessage(result.exception)

        }
    }
    loadingState.value = false
}
