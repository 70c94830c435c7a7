package biometric

import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import app.biometric.BiometricResult
import com.zentalio.bellevile.R

/**
 * Asks the user to confirm a payment or a wallet action with a biometric (no crypto object). The
 * prompt on screen is kept in [biometricPrompt] so that it can be cancelled; the outcome goes to
 * the callback as a [BiometricResult].
 */
object BiometricPromptCompat {

    /** The prompt last shown, or null before any. */
    @JvmStatic
    var biometricPrompt: BiometricPrompt? = null

    /**
     * Shows the prompt with [negativeButtonText] on its cancel button and [description] under the
     * title. [authenticators] is a BiometricManager.Authenticators combination; any value other than
     * BIOMETRIC_STRONG or BIOMETRIC_WEAK means BIOMETRIC_STRONG.
     */
    @JvmStatic
    fun authenticate(
        activity: FragmentActivity,
        onResult: (BiometricResult) -> Unit,
        negativeButtonText: String,
        description: String,
        authenticators: Int
    ) {
        val callback = object : BiometricPrompt.AuthenticationCallback() {
            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                onResult(BiometricResult.Success(result))
            }

            override fun onAuthenticationFailed() {
                onResult(BiometricResult.Failure(activity.getString(R.string.biometric_not_recognized)))
            }

            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                onResult(BiometricResult.Error(errorCode, errString.toString()))
            }
        }
        val allowed = when (authenticators) {
            BiometricManager.Authenticators.BIOMETRIC_STRONG, BiometricManager.Authenticators.BIOMETRIC_WEAK -> authenticators
            else -> BiometricManager.Authenticators.BIOMETRIC_STRONG
        }
        val info = BiometricPrompt.PromptInfo.Builder()
            .setTitle(activity.getString(R.string.biometric_prompt_title))
            .setDescription(description)
            .setNegativeButtonText(negativeButtonText)
            .setAllowedAuthenticators(allowed)
            .build()
        val prompt = BiometricPrompt(activity, ContextCompat.getMainExecutor(activity), callback)
        biometricPrompt = prompt
        prompt.authenticate(info)
    }

    /** The same prompt as [authenticate]. */
    @JvmStatic
    fun showPrompt(
        activity: FragmentActivity,
        onResult: (BiometricResult) -> Unit,
        negativeButtonText: String,
        description: String,
        authenticators: Int
    ) = authenticate(activity, onResult, negativeButtonText, description, authenticators)
}
