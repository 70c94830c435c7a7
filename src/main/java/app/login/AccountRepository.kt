package app.login

import app.network.DataApiService
import app.util2.apiResult
import model.LoginObject
import model.RegisterObject
import model.UpdateUserObject
import com.prinovik.welsario.model.CreateWalletRequest
import com.prinovik.welsario.model.CreateWalletRequestForGuest
import result.ApiResult

/**
 * The user's account and wallets on the backend. [serviceType] is the service it was built on:
 * 0 the login ("LOGIN") service, 1 the signed-in user's service. Every call answers with an
 * ApiResult (SuccessResult with the reply, ErrorResult with the failure).
 */
class AccountRepository(
    private val api: DataApiService,
    private val accountKey: String,
    val serviceType: Int
) {
    /** Signs in with the login form (services/data-api/mobile/login). */
    suspend fun login(loginObject: LoginObject?): ApiResult = apiResult { api.login(loginObject!!, accountKey) }

    /** Signs in with user name and password (the password token grant). */
    suspend fun login(username: String, password: String): ApiResult =
        apiResult { api.loginWithPassword(username, password) }

    /** Updates the user [email] (a missing e-mail answers ErrorResult). */
    suspend fun updateUser(updateUserObject: UpdateUserObject, email: String?): ApiResult =
        apiResult { api.updateUser(updateUserObject, email!!, accountKey) }

    /** The user's wallets on all devices. */
    suspend fun fetchWalletIds(): ApiResult = apiResult { api.getAllWallets(accountKey) }

    /** Same list as [fetchWalletIds], for the wallet retrieval after sign-in. */
    suspend fun retrieveWallets(): ApiResult = apiResult { api.getAllWallets(accountKey) }

    suspend fun createWallet(request: CreateWalletRequest): ApiResult =
        apiResult { api.createWallet(request, accountKey) }

    /** Creates the guest (anonymous) wallet of a device; CreateWalletResponse. */
    suspend fun createGuestWallet(request: CreateWalletRequestForGuest): ApiResult =
        apiResult { api.createGuestWallet(request, accountKey) }

    suspend fun fetchWallet(walletId: String): ApiResult = apiResult { api.getWalletById(walletId, accountKey) }

    /** Moves the wallet to device [deviceId] (the wallet chosen in the list); AssignWalletResponse. */
    suspend fun fetchWallet(walletId: String, deviceId: String): ApiResult = reassignWallet(walletId, deviceId)

    /** Registers the user (the reply carries the verification settings); LoginResponse. */
    suspend fun fetchVerificationConfig(registerObject: RegisterObject): ApiResult =
        apiResult { api.registerUser(registerObject, accountKey) }

    /** Asks for the password-reset mail of [email]; ForgotPasswordResponse. */
    suspend fun fetchStatus(email: String): ApiResult = apiResult { api.requestPasswordReset(email, accountKey) }

    /** Moves the wallet to this device (v3 reassign). */
    suspend fun reassignWallet(walletId: String, deviceId: String): ApiResult =
        apiResult { api.reassignWallet(walletId, deviceId, accountKey) }

    suspend fun fetchNextFareCode(deviceId: String): ApiResult = apiResult { api.getNextFareCode(deviceId, accountKey) }

    /** Deletes the signed-in user; the reply is the raw HTTP response (Response<BaseResponse>). */
    suspend fun fetchLoginState(): ApiResult = apiResult { api.deleteUser(accountKey) }
}
