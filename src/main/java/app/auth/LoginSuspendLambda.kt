/*
 * Runs a staged login. It first makes an initial authentication call and stores that response. It
 * then checks the entered credentials locally, logs in through the repository to get the user
 * record, and authenticates a second time with the credentials to get an access token. UI state
 * moves through the view model's loading and error live data and its alert and event channels, and
 * the failure branches that follow a raised loading flag clear it. After a token arrives,
 * background loads start in the given scope and the code either signals a biometric prompt or
 * loads wallet state.
 */
package app.auth

import model.LoginResponse
import com.prinovik.base.model.FirstAuthResponse
import alert.AlertData
import android.os.Build
import app.util2.AppHelper
import com.prinovik.R
import app.util2.AppUtils2
import app.biometric.BiometricUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import model.LoginObject
import result.ErrorResult
import result.SuccessResult

internal suspend fun loginSuspend(
    scope: CoroutineScope,
    viewModel: AccountViewModel,
    username: String,
    password: String,
) {
    // Recorded before the network check, so even an offline attempt leaves the entered username in
    // the view model.
    viewModel.pendingEmail = username

    val app = viewModel.app
    // Returns before the loading flag is raised, so this branch has nothing to reset.
    if (!AppUtils2.isNetworkAvailable(viewModel.context)) {
        viewModel.errorLiveData.value = app.getString(R.string.offline_stringName)
        return
    }

    viewModel.loadingLiveData.value = true

    // This call and the save of its response happen before the credentials are checked, so empty
    // or malformed input still reaches the network.
    when (val step1 = viewModel.service.authenticateFirst()) {
        is SuccessResult -> {
            val step1Data = step1.data as FirstAuthResponse?
            AppHelper.saveAuthResponse(app, step1Data)

            if (username.isEmpty() || password.isEmpty()) {
                viewModel.walletChannel.send(AlertData(
                    app.getString(R.string.label_error),
                    app.getString(R.string.alertMessage_invalidEmailAndPassword),
                ))
                viewModel.loadingLiveData.value = false
                return
            }

            // Runs only after the emptiness check, so an empty field always gets the separate
            // invalid-email-and-password message.
            if (!AppUtils2.isValidEmail(username, password)) {
                viewModel.walletChannel.send(AlertData(
                    app.getString(R.string.label_error),
                    app.getString(R.string.alertMessage_invalidEmailOrPassword),
                ))
                viewModel.loadingLiveData.value = false
                return
            }

            val request = LoginObject(
                emailaddress = username,
                password = password,
                deviceUUid = AppHelper.getDeviceId(app),
            )

            when (val loginResult = viewModel.repository.login(request)) {
                is SuccessResult -> {
                    val loginResponse = loginResult.data as LoginResponse
                    val resultUser = loginResponse.result
                    // The account and password are saved before the status check, so an inactive
                    // user's record is stored too.
                    viewModel.saveUserAccount(resultUser, password)

                    // Only these two exact status strings continue, and any other value shows the
                    // inactive-account alert.
                    if (resultUser.status == "Active" || resultUser.status == "Pending") {
                        when (val authResult = viewModel.service.authenticate(username, password)) {
                            is SuccessResult -> {
                                val authData = authResult.data as FirstAuthResponse
                                AppUtils2.saveZentalioString(app,"access_token", authData.access_token)
                                // Stores an absolute expiry in epoch milliseconds, for example
                                // expires_in 3600 gives the current time plus 3,600,000.
                                AppUtils2.saveZentalioString(
                                    app,
                                    "session_auth_time",
                                    (System.currentTimeMillis() + (authData.expires_in * 1000)).toString(),
                                )

                                // These three launches run concurrently in the scope and are not
                                // awaited before the branch below.
                                scope.launch { viewModel.loadAppConfig() }
                                scope.launch { resultUser.emailaddress?.let { viewModel.fetchCustomerIdCard(it) } }
                                val accountId = resultUser.accountid
                                scope.launch {
                                    viewModel.fetchUserTemplate(accountId!!)
                                }

                                val prefs = AppUtils2.getZentalioPreferences(app)
                                val previousUserId = AppUtils2.getZentalioString(app,"previous_user_id")
                                val userId = AppUtils2.getZentalioString(app,"user_id")
                                // Prompts when no biometric preference is stored or the saved
                                // previous and current user ids differ, provided biometrics are
                                // available on API 23 or later.
                                if ((!prefs.contains("ENABLE_DISABLE_BIO_AUTH") || previousUserId != userId) &&
                                    BiometricUtil.isBiometricAvailable(app) &&
                                    Build.VERSION.SDK_INT >= 23
                                ) {
                                    viewModel.loadingLiveData.value = false
                                    // Loading is cleared here because wallet loading is skipped,
                                    // and the event channel signals the biometric step.
                                    viewModel.eventChannel.send(true)
                                } else {
                                    // The loading flag is left as it is on this path.
                                    viewModel.loadWalletState(scope)
                                }
                            }

                            is ErrorResult -> {
                                viewModel.errorLiveData.value = viewModel.getErrorMessage(authResult.exception)
                                viewModel.loadingLiveData.value = false
                            }
                        }
                    } else {
                        viewModel.walletChannel.send(AlertData(
                            app.getString(R.string.label_accountInactive),
                            app.getString(R.string.label_user_accountNotActive),
                        ))
                        viewModel.loadingLiveData.value = false
                    }
                }

                is ErrorResult -> {
                    viewModel.errorLiveData.value = viewModel.getErrorMessage(loginResult.exception)
                    viewModel.loadingLiveData.value = false
                    // Cancelling the scope stops coroutines running in it before the session is
                    // reset.
                    scope.cancel()
                    AppUtils2.resetUserSession(app)
                }
            }
        }

        is ErrorResult -> {
            // First-stage failure, so no credential checks or login were attempted.
            viewModel.errorLiveData.value = viewModel.getErrorMessage(step1.exception)
            viewModel.loadingLiveData.value = false
        }
    }
}
