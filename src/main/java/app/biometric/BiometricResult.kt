package app.biometric

import androidx.biometric.BiometricPrompt

/** The outcome of a biometric prompt. */
sealed class BiometricResult {
    /** The user was recognised; [authResult] carries the unlocked crypto object, if any. */
    data class Success(val authResult: BiometricPrompt.AuthenticationResult) : BiometricResult()

    /** A biometric was read but not recognised; the prompt stays open. */
    data class Failure(val message: String?) : BiometricResult()

    /** The prompt ended with an error (BiometricPrompt.ERROR_* code), e.g. cancelled or locked out. */
    data class Error(val errorCode: Int, val error: String?) : BiometricResult()
}
