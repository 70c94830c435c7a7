package app.auth

import E7.B_2
import android.content.SharedPreferences
import android.util.Log
import androidx.fragment.app.i0_2
import app.util2.AppUtils2
import biometric.BiometricPromptCompat
import biometric.BiometricResult
import com.prinovik.R
import com.prinovik.biometric.Result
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
     * cipherSource is used only in the success branch, where it is passed on to login.
     */
    suspend operator fun invoke(cipherSource: B_2) {
                when (authResult) {
                    is Result.Error -> {
                        viewModel.loadingLiveData.postValue(false)
                        // Codes 7 and 9 are the lockout codes; any other error only clears the
                        // loading flag.
                        if (authResult.errorCode == 7 || authResult.errorCode == 9) {
                            val prompt = BiometricPromptCompat.biometricPrompt
                            // With no prompt there is nothing to cancel, but the session is still
                            // reset and lockout navigation still happens.
                            if (prompt != null) {
                                val fragmentManager = prompt.p as i0_2?
                                if (fragmentManager == null) {
                                    Log.e(
                                        "BiometricPromptCompat",
                                        "Unable to start authentication. Client fragment manager was null."
                                    )
                                } else {
                                    // The prompt fragment is found by its tag; if it is missing,
                                    // this is only logged.
                                    val fragment =
                                        fragmentManager.D("androidx.biometric.BiometricFragment") as r.o_2?
                                    if (fragment == null) {
                                        Log.e(
                                            "BiometricPromptCompat",
                                            "Unable to cancel authentication. BiometricFragment not found."
                                        )
                                    } else {
                                        fragment.i(3)
                                    }
                                }
                            }
                            // Runs whether or not cancelling the prompt succeeded.
                            AppUtils2.resetUserSession(viewModel.context)
                            AppUtils2.showToast(
                                viewModel.context,
                                viewModel.context.getString(R.string.session_has_expired)
                            )
                            viewModel.loadingLiveData.postValue(false)
                            viewModel.navigationEvents.emit(BiometricLockedOut)
                        }
                    }

                    is Result.Failure -> {
                        // The counter is not reset here. Failures 1 and 2 do nothing; the third
                        // makes it 3, which is greater than 2, and triggers the same lockout
                        // handling as errors 7 and 9.
                        viewModel.pendingRequests++
                        if (viewModel.pendingRequests > 2) {
                            val prompt = BiometricPromptCompat.biometricPrompt
                            if (prompt != null) {
                                val fragmentManager = prompt.p as i0_2?
                                if (fragmentManager == null) {
                                    Log.e(
                                        "BiometricPromptCompat",
                                        "Unable to start authentication. Client fragment manager was null."
                                    )
                                } else {
                                    val fragment =
                                        fragmentManager.D("androidx.biometric.BiometricFragment") as r.o_2?
                                    if (fragment == null) {
                                        Log.e(
                                            "BiometricPromptCompat",
                                            "Unable to cancel authentication. BiometricFragment not found."
                                        )
                                    } else {
                                        fragment.i(3)
                                    }
                                }
                            }
                            AppUtils2.resetUserSession(viewModel.context)
                            AppUtils2.showToast(
                                viewModel.context,
                                viewModel.context.getString(R.string.session_has_expired))
                                viewModel.loadingLiveData.postValue(false)
                                viewModel.navigationEvents.emit(BiometricLockedOut)
                        }
                    }

                    is Result.Success -> {
                        // Without a crypto object or a cipher, the success is ignored and loading
                        // is left as it was.
                        val secondaryCipher =
                            authResult.authResult.a?.p as Cipher? ?: return
                        // Throws if no credentials are stored. The cipher unlocked by the prompt
                        // decrypts only the password.
                        val encryptedCreds = viewModel.loadBiometricCredentials()!!
                        val decryptedPassword = String(
                            secondaryCipher.doFinal(
                                encryptedCreds.ciphertext
                            ),
                            Charset.forName("UTF-8")
                        )
                        // The preferences instance is cached in AppUtils2, so later calls reuse it
                        // instead of looking it up again.
                        var preferences: SharedPreferences? = AppUtils2.biometricPreferences
                        if (preferences == null) {
                            preferences = viewModel.context.getSharedPreferences("biometric_login_pref", 0)
                            AppUtils2.biometricPreferences = preferences
                        }
                        // The email is read from preferences unencrypted; if it is missing, this
                        // throws before login is attempted.
                        val storedEmail = preferences!!.getString("email_address", null)
                        viewModel.loadingLiveData.postValue(true)
                        viewModel.login(storedEmail!!, decryptedPassword, cipherSource)


                    }
                }
            }
}
