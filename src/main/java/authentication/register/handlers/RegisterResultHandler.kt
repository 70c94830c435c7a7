/*
 * Turns the results observed on the registration screen into the next step, with action choosing
 * both the branch and the type that o is cast to. Validation (2) calls viewModel.refreshAccount
 * once every check passes, and registration (3) builds a RegisterObject from the form and calls
 * register. Results cast to LoginResponse (0, 1, 5) lead to the OTP screen through
 * launchOtpWithUserData, an account update, sign-in, a login token request or wallet creation.
 * Action 4 chooses between a biometric prompt and navigateAfterVerification, 6 toggles the
 * progress dialog, and any other action shows an error text. Form values are read from
 * activity.binding when a branch runs and are not stored here.
 */
package authentication.register.handlers

import android.os.Build
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.viewModelScope
import app.biometric.BiometricUtil
import com.prinovik.R
import com.prinovik.authentication.register.GRegisterActivity
import com.prinovik.base.model.FirstAuthResponse
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch
import model.LoginObject
import model.LoginResponse
import model.RegisterObject
import model.UpdateUserObject
import app.biometric.BiometricPromptHelper
import app.util2.AppHelper
import app.util2.AppUtils2

/**
 * Observer callbacks of GRegisterActivity; [action] selects which result is handled.
 */
class RegisterResultHandler(
    private val activity: GRegisterActivity,
    private val action: Int,
) : (Any?) -> Unit {

    override fun invoke(o: Any?) {
        when (action) {
            // Result of a successful registration: verify or update the account
            0 -> {
                // A null or non-LoginResponse value makes this cast throw; only an exact SUCCESS
                // status goes on, and any other status does nothing.
                val r = o as LoginResponse
                if (r.status == "SUCCESS")
                {
                    val email: String = activity.binding.etEmail.text.toString()
                    val firstName: String = activity.binding.etFirstName.text.toString()
                    val lastName: String = activity.binding.etLastName.text.toString()
                    val password: String = activity.binding.etPassword.text.toString()
                    // The update object is built from the current form fields before the branch
                    // choice, so it is created even when the OTP path is taken.
                    val updateObject = UpdateUserObject(email, firstName, lastName, password)
                    // The OTP screen opens only when both SMS and e-mail verification are
                    // required; if just one of them is, the flow falls through to the account
                    // update.
                    if (r.result.needSmsVerification && r.result.needEMailVerification) {
                        activity.launchOtpWithUserData(
                            response = r,
                        )
                    }
                    else {
                        // Without an e-mail address in the result, no update is sent and the
                        // branch ends here.
                        r.result.emailaddress?.let { emailaddress: String ->
                            val loginUserId = AppUtils2.getZentalioString(activity, "user_id")
                            activity.viewModel.updateUserAccount(
                                updateObject,
                                emailaddress,
                                loginUserId,
                            )
                        }
                    }
                }
            }
            1 -> {
                val authInfoResponse = o as LoginResponse
                if (authInfoResponse.success) {
                    activity.openWalletCreation()
                } else {
                    val title = activity.getString(R.string.error_title)
                    activity.showAlert(
                        title,
                        authInfoResponse.message,
                        false
                    )
                }
            }
            // Validates the registration form before continuing
            2 -> {
                // The outer if has no braces, so the else at the far end belongs to the network
                // test: a value other than true does nothing, while true without a network shows
                // the warning alert.
                val hasErrorVal = o as Boolean?
                if (hasErrorVal == true)
                if (AppUtils2.isNetworkAvailable(activity))
                {
                    val email = activity.binding.etEmail.text.toString()
                    val password = activity.binding.etPassword.text.toString()
                    val cPassword = activity.binding.etConfirmPassword.text.toString()
                    val firstName = activity.binding.etFirstName.text.toString()
                    val lastName = activity.binding.etLastName.text.toString()
                    // All five fields must be non-empty; a single blank field produces the
                    // registration_field_error alert before any format check runs.
                    if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(password)
                    &&
                    !TextUtils.isEmpty(cPassword) && !TextUtils.isEmpty(firstName)
                    &&
                    !TextUtils.isEmpty(lastName)
                    )
                    {
                        // isValidEmail receives both the e-mail and the password text; a false
                        // result is reported as an invalid e-mail address.
                        if (AppUtils2.isValidEmail(
                                activity.binding.etEmail.text.toString(),
                                activity.binding.etPassword.text.toString()
                            )
                        ) {
                            val passwordVal =
                                activity.binding.etPassword.text.toString()
                            val hasPassword =
                                passwordVal.isNotEmpty()
                            // An empty password or confirmation at this point shows the
                            // enter_valid_pin alert from the else branch below.
                            if (hasPassword && activity.binding.etConfirmPassword.text.toString().isNotEmpty())
                                {
                                    val passwordText =
                                        activity.binding.etPassword.text.toString()
                                    val confirmPasswordText =
                                        activity.binding.etConfirmPassword.text.toString()

                                    // The comparison is exact and case-sensitive; for example,
                                    // Abc1 against abc1 counts as a mismatch and shows the
                                    // enter_valid_pin alert.
                                    if (passwordText != confirmPasswordText)
                                    {
                                        val title = activity.resources.getString(R.string.error)
                                        val message = activity.getString(R.string.enter_valid_pin)
                                        activity.showAlert(title, message, false)
                                    }
                                    else
                                    {
                                        // The following routes lead to refreshAccount. With SMS
                                        // verification enabled, the phone must match
                                        // Patterns.PHONE. With the phone as the primary
                                        // identifier, an empty phone is accepted and a non-empty
                                        // one must match. With neither setting, the form goes
                                        // straight on.
                                        if (AppHelper.isSmsVerificationEnabled(activity)) {
                                            val mobileNumberVal: String =
                                                activity.binding.etPhone.text.toString()
                                            // matches() requires the whole text to fit Android's
                                            // phone pattern, which allows an optional + prefix and
                                            // separators, so +1 555-0100 passes as well as plain
                                            // digits.
                                            if (android.util.Patterns.PHONE.matcher(
                                                    mobileNumberVal
                                                )
                                                    .matches()
                                            ) {
                                                activity.viewModel.refreshAccount()
                                            } else {
                                                val title = activity.resources.getString(R.string.error)
                                                val message = activity.resources.getString(R.string.error_mobile_number)
                                                activity.showAlert(title, message, false)
                                            }
                                        }
                                        else if (AppHelper.isPhoneNumberPrimary(activity)) {
                                            if (AppHelper.isSmsVerificationEnabled(activity)) {
                                                val mobNumVal: String =
                                                    activity.binding.etPhone.text.toString()
                                                if (android.util.Patterns.PHONE.matcher(
                                                        mobNumVal
                                                    )
                                                        .matches()
                                                ) {
                                                    activity.viewModel.refreshAccount()
                                                } else {
                                                    val title = activity.resources.getString(R.string.error)
                                                    val message = activity.resources.getString(R.string.error_mobile_number)
                                                    activity.showAlert(title, message, false)
                                                }
                                            }
                                            else if (activity.binding.etPhone.text.toString().isEmpty()) {
                                                activity.viewModel.refreshAccount()
                                            }
                                            else
                                            {
                                                val value =
                                                    activity.binding.etPhone.text.toString()
                                                if (value.isNotEmpty()) {
                                                    if (android.util.Patterns.PHONE.matcher(
                                                            value
                                                        )
                                                            .matches()
                                                    ) {
                                                        activity.viewModel.refreshAccount()
                                                    } else {
                                                        val title = activity.resources.getString(R.string.error)
                                                        val message = activity.resources.getString(R.string.error_mobile_number)
                                                        activity.showAlert(title, message, false)
                                                    }
                                                } else {
                                                    val title = activity.resources.getString(R.string.error)
                                                    val message = activity.resources.getString(R.string.enter_mobile_number)
                                                    activity.showAlert(title, message, false)
                                                }
                                            }
                                        }
                                        else {
                                            // Neither SMS verification nor a primary phone number
                                            // is set, so the phone field is not examined at all.
                                            activity.viewModel.refreshAccount()
                                        }

                                    }
                                }
                                else {
                                    val title = activity.resources.getString(R.string.error)
                                    val message = activity.getString(R.string.enter_valid_pin)
                                    activity.showAlert(title, message, false)
                                }
                        }
                        else {
                            val title = activity.resources.getString(R.string.error)
                            val message = activity.resources.getString(R.string.please_enter_valid_email_address)
                            activity.showAlert(title, message, false)
                        }
                    }
                    else {
                        val title = activity.resources.getString(R.string.error)
                        val message = activity.resources.getString(R.string.registration_field_error)
                        activity.showAlert(title, message, false)
                    }
                } else {
                    val title = activity.resources.getString(R.string.warning)
                    val message = activity.resources.getString(R.string.network_error)
                    activity.showAlert(title, message, false)
                }
            }
            // Builds the registration request and starts it
            3 -> {
                val response = o as FirstAuthResponse
                if (AppUtils2.isNetworkAvailable(activity)) {
                    // The privacy_policy_url string, when non-empty, is passed as the fifth
                    // RegisterObject argument; an empty resource sends null instead.
                    val usrName =
                        if (activity.getString(R.string.privacy_policy_url).isNotEmpty())
                        activity.getString(R.string.privacy_policy_url) else null
                    // selectedMenu holds the phone text only when SMS verification is enabled; the
                    // primary-phone branch below overwrites it with the phone text regardless of
                    // that setting.
                    activity.selectedMenu = if (AppHelper.isSmsVerificationEnabled(activity))
                        activity.binding.etPhone.text.toString()
                        else null
                    val email = if (AppHelper.isPhoneNumberPrimary(activity)
                        && activity.binding.etPhone.text.toString().isNotEmpty())
                        {
                            activity.selectedMenu = activity.binding.etPhone.text.toString()
                            // The RTC preferences are loaded on first need and cached on
                            // AppUtils2, so later calls reuse the same object.
                            val rtcPreferences = AppUtils2.rtcPreferences
                                ?: activity.getSharedPreferences("RTC", 0).also { AppUtils2.rtcPreferences = it }
                            if (rtcPreferences.getBoolean("isEMailVerificationEnabled", false))
                                activity.binding.etEmail.text.toString()
                            else activity.selectedMenu + "@" +
                                    activity.getString(R.string.domain_extension).lowercase() +
                                    ".com"
                    } else activity.binding.etEmail.text.toString()
                    val viewModel = activity.viewModel
                    // The password sent to register is the confirmation field's text.
                    val registerObject = RegisterObject(
                        email,
                        activity.binding.etFirstName.text.toString(),
                        activity.binding.etLastName.text.toString(),
                        activity.binding.etConfirmPassword.text.toString(),
                        usrName,
                        activity.selectedMenu,
                    )
                    // Progress is switched on before launching, and the empty handler absorbs any
                    // exception from register, so it is not rethrown here.
                    viewModel.showProgress.value = true
                    viewModel.viewModelScope.launch(CoroutineExceptionHandler { _, _ -> }) {
                        viewModel.register(registerObject)
                    }
                } else {
                    val title = activity.resources.getString(R.string.warning)
                    val message = activity.resources.getString(R.string.network_error)
                    activity.showAlert(title, message, false)
                }
            }
            // Offers biometric login for a new user, otherwise continues directly
            4 -> {
                val result = o as FirstAuthResponse
                val openedActivity = activity
                // Like the RTC preferences, the Zentalio preferences are loaded once and cached on
                // AppUtils2.
                val zentalioPreferences = AppUtils2.zentalioPreferences
                    ?: openedActivity.getSharedPreferences("Zentalio", 0).also { AppUtils2.zentalioPreferences = it }
                // A login counts as new when the biometric setting key was never written or
                // previous_user_id differs from user_id; e.g. a previous id of 12 and a current id
                // of 34 gives true.
                val isNewUserLogin = (!
                        zentalioPreferences.contains("ENABLE_DISABLE_BIO_AUTH")) || (AppUtils2.getZentalioString(openedActivity, "previous_user_id") != AppUtils2.getZentalioString(openedActivity, "user_id"))
                val canDoDeviceLogin = BiometricUtil.isEnabled(openedActivity) && isNewUserLogin
                if (canDoDeviceLogin) {
                    // The biometric prompt is shown only from API 23 (M), with handleAuthResult
                    // receiving its outcome; older devices, or cases with biometrics disabled or
                    // no new user, go straight to navigateAfterVerification.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        BiometricPromptHelper.authenticate(openedActivity, openedActivity::handleAuthResult)
                    } else openedActivity.navigateAfterVerification()
                } else {
                    openedActivity.navigateAfterVerification()
                }
            }
            5 -> {
                val authInfoResponse = o as LoginResponse
                if (authInfoResponse.success) {
                    val mobileNumber = authInfoResponse.result.mobilenumber
                    // Only a phone-primary setup with a non-empty mobile number in the result goes
                    // through OTP or direct sign-in; otherwise a login token is requested with the
                    // credentials stored in the Zentalio preferences.
                    if (AppHelper.isPhoneNumberPrimary(activity) && !mobileNumber.isNullOrEmpty()) {
                        // E-mail verification is checked before SMS, and either one alone is
                        // enough to open the OTP screen, unlike action 0, which needs both.
                        if (authInfoResponse.result.needEMailVerification) {
                            activity.launchOtpWithUserData(
                                response = authInfoResponse,
                            )
                        }
                        else if (
                            authInfoResponse.result.needSmsVerification) {
                            activity.launchOtpWithUserData(
                                response = authInfoResponse,
                            )
                        }
                        else {
                            val deviceId = AppHelper.getDeviceId(activity.application)
                            // The !! throws if the result carries no e-mail address; the password
                            // comes from the stored Zentalio value, not from the form.
                            val loginObject = LoginObject(
                                authInfoResponse.result.emailaddress!!,
                                AppUtils2.getZentalioString(activity, "password"),
                                deviceId
                            )
                            activity.viewModel.signIn(loginObject)
                        }
                    } else {
                        if (AppUtils2.isNetworkAvailable(activity)) {
                            val emailId = AppUtils2.getZentalioString(activity, "email")
                            val password = AppUtils2.getZentalioString(activity, "password")
                            val loginUserId = AppUtils2.getZentalioString(activity, "user_id")
                            val viewModel = activity.viewModel
                            viewModel.showProgress.value = true
                            // As in registration, progress is switched on first and any exception
                            // from getLoginToken is absorbed by the empty handler.
                            viewModel.viewModelScope.launch(CoroutineExceptionHandler { _, _ -> }) {
                                viewModel.getLoginToken(emailId, password, loginUserId)
                            }
                        }
                        else {
                            val title = activity.resources.getString(R.string.warning)
                            val message = activity.resources.getString(R.string.network_error)
                            activity.showAlert(title, message, false)
                        }
                    }
                } else {
                    // On failure, the phone field is shown again when SMS verification is on, and
                    // the stored user session is reset before the server message appears.
                    if (AppHelper.isSmsVerificationEnabled(activity)) {
                        activity.binding.tilPhone.visibility = View.VISIBLE
                    }
                    AppUtils2.resetUserSession(activity)
                    val title = activity.getString(R.string.error_title)
                    activity.showAlert(
                        title,
                        authInfoResponse.message,
                        false,
                    )
                }
            }
            6 -> {
                // A nullable cast: true shows the progress dialog, false dismisses it, and null
                // leaves it unchanged.
                when (val hasError = o as Boolean?) {
                    true -> {
                        activity.showProgressDialog()
                    }
                    false -> {
                        activity.dismissProgress(false)
                    }
                    null -> {
                        //ignore null values
                    }
                }
            }
            else -> {
                // A null message is ignored, while a value that is not a String makes the cast
                // throw.
                val message = o as String?
                if (message != null) {
                    val title = activity.getString(R.string.error_title)
                    activity.showAlert(title, message, false)
                }
            }
        }
    }
}
