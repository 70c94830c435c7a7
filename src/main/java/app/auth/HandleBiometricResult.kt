package app.auth

import app.biometric.BiometricPromptHelper
import app.biometric.BiometricResult
import app.util2.AppUtils2
import android.content.Context
import com.google.gson.Gson
import javax.crypto.Cipher
import kotlinx.coroutines.CoroutineScope

/**
 * The answer to the "turn on biometric login" prompt shown after a password login. On success the
 * stored password is encrypted with the cipher the prompt unlocked and kept, with the e-mail and
 * name, in the biometric preferences, and biometric login is turned on. Unless the prompt is still
 * open (a biometric not recognised), the wallet state is then loaded as after any login.
 */
class HandleBiometricResult(
    private val result: BiometricResult,
    private val viewModel: AccountViewModel,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val context = viewModel.app
        when (result) {
            is BiometricResult.Success -> {
                result.authResult.cryptoObject?.cipher?.let { storeBiometricLogin(context, it) }
                viewModel.loadWalletState(scope)
            }
            is BiometricResult.Failure -> Unit
            is BiometricResult.Error -> {
                AppUtils2.saveZentalioBoolean(context, "ENABLE_DISABLE_BIO_AUTH", false)
                viewModel.loadWalletState(scope)
            }
        }
    }
}

/**
 * Turns biometric login on: the stored password, encrypted with the cipher the prompt unlocked, and
 * the e-mail and name go to the biometric preferences.
 */
fun storeBiometricLogin(context: Context, cipher: Cipher) {
    val password = AppUtils2.getZentalioString(context, "password")
    val encrypted = BiometricPromptHelper.encrypt(password, cipher)
    AppUtils2.saveBiometricString(context, "password", Gson().toJson(encrypted))
    AppUtils2.saveBiometricString(context, "email_address", AppUtils2.getZentalioString(context, "email"))
    AppUtils2.saveBiometricString(
        context,
        "full_name",
        AppUtils2.getZentalioString(context, "First_Name") + " " + AppUtils2.getZentalioString(context, "Last_Name")
    )
    AppUtils2.enableBiometricLogin(context)
    AppUtils2.saveZentalioBoolean(context, "ENABLE_DISABLE_BIO_AUTH", true)
}
