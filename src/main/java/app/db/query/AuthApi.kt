package app.db.query

import app.network.DataApiService
import app.util2.apiResult
import result.ApiResult

/**
 * The sign-up verification calls: the codes sent by SMS and e-mail, the credential login that
 * follows, and the user's account status. Every call answers with an ApiResult.
 */
class AuthApi(private val api: DataApiService, private val accountKey: String) {

    /** Checks the codes the user typed; a null code is not checked. */
    suspend fun verifyCodes(smsCode: String?, emailCode: String?): ApiResult = apiResult {
        when {
            smsCode != null && emailCode != null -> api.verifyCodes(accountKey, smsCode, emailCode)
            smsCode != null -> api.verifySmsCode(accountKey, smsCode)
            else -> api.verifyEmailCode(accountKey, emailCode ?: "")
        }
    }

    suspend fun resendCodes(): ApiResult = apiResult { api.resendCodes(accountKey) }

    suspend fun loginWithCredentials(username: String, password: String): ApiResult =
        apiResult { api.loginWithCredentials(username, password) }

    /** This device's id (set by the view model that holds this), for the account status. */
    var deviceId: String = ""

    /** The account's status on this device. */
    suspend fun fetchAccount(): ApiResult = apiResult { api.getDeviceUserStatus(deviceId, accountKey) }
}
