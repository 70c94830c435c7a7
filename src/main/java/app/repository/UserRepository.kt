package app.repository

import app.network.DataApiService
import com.prinovik.settings.model.ChangeEmailRequest
import com.prinovik.settings.model.CustomerIdCardResponse
import com.prinovik.settings.model.TemplateResponse
import com.prinovik.base.model.BaseResponse
import result.ApiResult
import result.ErrorResult
import result.SuccessResult
import kotlin.coroutines.cancellation.CancellationException

/**
 * The signed-in user's data on the backend: the customer's ID card, its template, and changing the
 * e-mail address. Every call gives an ApiResult; a failure becomes an ErrorResult, a cancellation
 * goes on to the caller.
 */
class UserRepository(private val api: DataApiService, private val key: String) {

    suspend fun getStoredCustomerIdCard(userId: String): ApiResult =
        call { api.getCustomerIdCard(userId, key) }

    suspend fun getStoredTemplate(userId: String): ApiResult =
        call { api.getTemplate(userId, key) }

    /** Changes the account whose current e-mail address is email to the request's details. */
    suspend fun changeEmail(email: String, request: ChangeEmailRequest): ApiResult =
        call { api.changeEmail(email, key, request) }

    private inline fun call(block: () -> Any?): ApiResult = try {
        SuccessResult(block())
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        ErrorResult(e)
    }
}
