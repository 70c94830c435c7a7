/*
 * Reacts to one biometric prompt outcome on the login screen. Error codes 7 or 9, and failed
 * attempts beyond the second, end the session: the prompt is cancelled, the user session is reset,
 * a session-expired toast is shown and BiometricLockedOut is emitted. The failure count lives in
 * the view model's pendingRequests. A success uses the cipher unlocked by the prompt to decrypt
 * the stored password. It pairs that password with the email kept in biometric preferences and
 * starts login on the supplied scope.
 */
package app.auth

import android.content.SharedPreferences
import android.util.Log
import app.util2.AppUtils2
import biometric.BiometricPromptCompat
import app.biometric.BiometricResult
import com.prinovik.R
import kotlinx.coroutines.CoroutineScope
import navigation.BiometricLockedOut
import java.nio.charset.Charset
import javax.crypto.Cipher

// -----------------------------------------------------------------------
//  Error branch:
//    error code 7 (lockout) or 9 (permanent lockout) → cancel + reset + nav
//  Failure branch:
//    pendingRequests++ ≤ 2 → (no-op)
//    pendingRequests > 2 → same lockout handling (cancel + reset + nav)
//  Success branch:
//    no crypto object or no cipher in it → (no-op)
//      else → decrypt credentials, call login()
// -----------------------------------------------------------------------
class BiometricAuthLambda(
    private val authResult: BiometricResult,
    private val viewModel: LoginViewModel,
) {
    /**
     * cipherSource is only handed on to login as its coroutine scope.
     */
    suspend operator fun invoke(cipherSource: CoroutineScope) {
                when (authResult) {
                    is BiometricResult.Error -> {
                        // Every error turns the spinner off, including codes that do not lock the
                        // user out.
                        viewModel.loadingLiveData.postValue(false)
                        if (authResult.errorCode == 7 || authResult.errorCode == 9) {
                            // Cancels the prompt still on screen (the library logs when there is none to cancel).
                            BiometricPromptCompat.biometricPrompt?.cancelAuthentication()
                            AppUtils2.resetUserSession(viewModel.context)
                            AppUtils2.showToast(
                                viewModel.context,
                                viewModel.context.getString(R.string.session_has_expired)
                            )
                            viewModel.loadingLiveData.postValue(false)
                            viewModel.navigationEvents.emit(BiometricLockedOut)
                        }
                    }

                    is BiometricResult.Failure -> {
                        // The counter is view-model state, so it carries across invocations: a
                        // third failure raises it to 3 and triggers the lockout.
                        viewModel.pendingRequests++
                        if (viewModel.pendingRequests > 2) {
                            // Cancels the prompt still on screen (the library logs when there is none to cancel).
                            BiometricPromptCompat.biometricPrompt?.cancelAuthentication()
                            AppUtils2.resetUserSession(viewModel.context)
                            AppUtils2.showToast(
                                viewModel.context,
                                viewModel.context.getString(R.string.session_has_expired))
                                viewModel.loadingLiveData.postValue(false)
                                viewModel.navigationEvents.emit(BiometricLockedOut)
                        }
                    }

                    is BiometricResult.Success -> {
                        // Without a cipher bound to the prompt there is nothing to decrypt, so the
                        // success is ignored and loading is left as it was.
                        val secondaryCipher =
                            authResult.authResult.cryptoObject?.cipher ?: return
                        // Credentials must have been stored beforehand, since null throws here;
                        // doFinal also throws if the cipher was not set up for this ciphertext.
                        val encryptedCreds = viewModel.loadBiometricCredentials()!!
                        val decryptedPassword = String(
                            secondaryCipher.doFinal(
                                encryptedCreds.ciphertext
                            ),
                            Charset.forName("UTF-8")
                        )
                        // Reuses the preferences cached on AppUtils2, loading them in private mode
                        // (0) and caching them on first use.
                        var preferences: SharedPreferences? = AppUtils2.biometricPreferences
                        if (preferences == null) {
                            preferences = viewModel.context.getSharedPreferences("biometric_login_pref", 0)
                            AppUtils2.biometricPreferences = preferences
                        }
                        // A missing stored email makes the !! below throw before login starts.
                        val storedEmail = preferences!!.getString("email_address", null)
                        // Loading is switched on only once both credentials are in hand, just
                        // before login runs.
                        viewModel.loadingLiveData.postValue(true)
                        viewModel.login(storedEmail!!, decryptedPassword, cipherSource)


                    }
                }
            }
}
