/*
 * Runs the account request through loginRepository and turns the outcome into a success flag and a
 * localized message. It emits that pair on loadingFlow, in the same Pair shape that
 * AlertDialogShower takes. loadingState is cleared after every branch.
 */
package app.settings

import result.ErrorResult
import result.SuccessResult
import com.prinovik.R
import com.prinovik.base.model.BaseResponse
import retrofit2.Response
import java.net.UnknownHostException

suspend fun SettingsViewModel.deleteAccount() {

    when (val profileResponse = loginRepository.fetchLoginState()) {
        is SuccessResult -> {
            val userProfile: Response<BaseResponse?> =
                profileResponse.data as Response<BaseResponse?>

            if (userProfile.isSuccessful) {
                val status = userProfile.body()
                // Success needs both a 2xx response and a body whose success is true; for example,
                // a 200 reply with success false still gives Pair(false, failed_delete).
                val message = if (status != null && status.success) {
                    application4.getString(R.string.success_delete)
                } else {
                    application4.getString(R.string.failed_delete)
                }
                loadingFlow.emit(Pair(status != null && status.success, message))
            } else {
                loadingFlow.emit(Pair(false, application4.getString(R.string.failed_delete)))
            }
        }

        is ErrorResult -> {
            // Only an unresolved host gets the no-network message; any other exception reports a
            // plain failure.
            if (profileResponse.exception is UnknownHostException){
                loadingFlow.emit(Pair(false, application4.getString(R.string.no_network_available)))
            }else{
                loadingFlow.emit(Pair(false, application4.getString(R.string.failed_delete)))
            }
        }
    }
    loadingState.value = false
}
