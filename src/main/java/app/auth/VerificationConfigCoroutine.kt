/*
 * Fetches verification settings for a registration request, and a success saves the account with
 * the request's password and publishes the response to templateLiveData. An HTTP failure is not
 * taken as final. Its error body is parsed as a LoginResponse, any email or SMS verification flags
 * found are saved as booleans, and the parsed response is published as on success. A parse
 * failure, or any error that is not an HTTP one, publishes an error message instead. The loading
 * flag is cleared at the end.
 */
package app.auth

import android.util.Log
import app.util2.AppUtils2
import com.google.gson.Gson
import model.LoginResponse
import model.RegisterObject
import result.ErrorResult
import result.SuccessResult
import retrofit2.HttpException

class VerificationConfigCoroutine(
    private val viewModel: AccountViewModel,
    private val request: RegisterObject
) {
    suspend operator fun invoke() {
        when (val result = viewModel.repository.fetchVerificationConfig(request)) {
            is SuccessResult -> {
                val resp: LoginResponse = result.data as LoginResponse
                viewModel.saveUserAccount(resp.result, request.password)
                viewModel.templateLiveData.value = result.data
            }
            is ErrorResult -> {
                if (result.exception is HttpException) {
                    val exception = result.exception
                    // The error body of an HTTP failure may still carry the verification settings
                    val bodyStr: String = exception.response()!!.errorBody()!!.string()
                    Log.d("BARCODE_ERRO", bodyStr)
                    val fromJson2: LoginResponse
                    try {
                        // Gson throws on malformed JSON, which sends control to the catch below.
                        fromJson2 = Gson().fromJson(bodyStr, LoginResponse::class.java)
                        val isEMailVerificationEnabled = fromJson2.result.isEMailVerificationEnabled
                        // Each flag is saved only when present, so an absent flag leaves the
                        // stored value unchanged.
                        if (isEMailVerificationEnabled  != null) {
                            AppUtils2.saveRtcBoolean(
                                this.viewModel.application2, "isEMailVerificationEnabled",
                                isEMailVerificationEnabled
                            )
                        }
                        val isSMSVerificationEnabled = fromJson2.result.isSmsVerificationEnabled
                        if (isSMSVerificationEnabled  != null) {
                            AppUtils2.saveRtcBoolean(
                                this.viewModel.application2,
                                "isSmsVerificationEnabled",
                                isSMSVerificationEnabled
                            )
                        }
                        viewModel.templateLiveData.value = fromJson2
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // Reports the original HTTP failure, not the parse error.
                        val exception2 = result.exception
                        viewModel.errorLiveData.value = viewModel.getErrorMessage(exception2)
                    }
                } else {
                    viewModel.errorLiveData.value = viewModel.getErrorMessage(result.exception)
                }
            }
        }
        viewModel.loadingLiveData.value = false
    }
}
