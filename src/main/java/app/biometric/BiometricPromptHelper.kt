/*
 * Runs a strong-biometric prompt whose crypto object holds an AES/GCM cipher. The cipher's
 * keystore key requires user authentication, so it can only be used after the prompt succeeds.
 * show builds the cipher in encrypt mode when no IV is given, and in decrypt mode with that IV
 * otherwise; authenticate is the encrypt-mode shortcut. Each outcome reaches the callback as a
 * BiometricResult: success carries the authentication result, a biometric that is not recognised
 * carries a message, and an error carries its code and text. encrypt returns the ciphertext
 * together with the IV the cipher chose, which a later decrypt-mode show needs.
 */
package app.biometric

import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyPermanentlyInvalidatedException
import android.security.keystore.KeyProperties
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import biometric.BiometricPromptCompat
import com.prinovik.biometric.CipherTextWrapper
import com.zentalio.bellevile.R
import java.nio.charset.Charset
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec

/**
 * Shows the biometric prompt over a crypto object bound to the app's biometric key. Without an
 * initialization vector the cipher encrypts (turning biometric login on stores the password
 * encrypted); with one it decrypts (biometric login). The outcome goes to the callback as a
 * [BiometricResult].
 */
object BiometricPromptHelper {

    private const val KEYSTORE = "AndroidKeyStore"
    // The key BaseActivity checks on every screen (R.string.nc_sdk_bio_dummy_key_id).
    private const val KEY_NAME = "bellevile_biometric_key"
    private const val TRANSFORMATION = "AES/GCM/NoPadding"

    @JvmStatic
    fun show(activity: FragmentActivity, onResult: (Any?) -> Unit, initializationVector: ByteArray?) {
        // onAuthenticationFailed fires for each unrecognised attempt while the prompt stays open.
        // onAuthenticationError ends the prompt; a press of the negative button also arrives here.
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
        // The callbacks run on the activity's main-thread executor.
        val prompt = BiometricPrompt(activity, ContextCompat.getMainExecutor(activity), callback)
        // Kept where the lockout handling cancels it.
        BiometricPromptCompat.biometricPrompt = prompt
        val info = BiometricPrompt.PromptInfo.Builder()
            .setTitle(activity.getString(R.string.biometric_prompt_title))
            .setSubtitle(activity.getString(R.string.biometric_prompt_subtitle))
            .setNegativeButtonText(activity.getString(R.string.biometric_prompt_cancel))
            .setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_STRONG)
            .build()
        // Initializing the cipher is where a key invalidated by a change in enrolled biometrics
        // throws.
        val cipher = try {
            if (initializationVector == null) cipherForEncryption() else cipherForDecryption(initializationVector)
        } catch (e: KeyPermanentlyInvalidatedException) {
            // Enrolled biometrics changed: the key can no longer be used, so drop it.
            deleteKey()
            // Encryption can start over, because the second cipherForEncryption generates a fresh
            // key. Decryption cannot: the data was sealed with the deleted key. The caller then
            // gets an ERROR_CANCELED result and no prompt is shown.
            if (initializationVector == null) {
                cipherForEncryption()
            } else {
                onResult(BiometricResult.Error(BiometricPrompt.ERROR_CANCELED, e.message ?: ""))
                return
            }
        }
        // The prompt unlocks this cipher, and the unlocked cipher comes back in the success
        // result's crypto object.
        prompt.authenticate(info, BiometricPrompt.CryptoObject(cipher))
    }

    /** Turns biometric login on: the prompt's cipher encrypts. */
    @JvmStatic
    fun authenticate(activity: FragmentActivity, onResult: (Any?) -> Unit) = show(activity, onResult, null)

    /** Encrypts [plaintext] with a cipher the prompt unlocked. */
    @JvmStatic
    fun encrypt(plaintext: String, cipher: Cipher): CipherTextWrapper {
        // In GCM, doFinal appends the authentication tag to the ciphertext. cipher.iv is the
        // random IV chosen at encrypt-mode init, and it must be stored to decrypt later.
        val ciphertext = cipher.doFinal(plaintext.toByteArray(Charset.forName("UTF-8")))
        return CipherTextWrapper(ciphertext, cipher.iv)
    }

    private fun cipherForEncryption(): Cipher =
        Cipher.getInstance(TRANSFORMATION).apply { init(Cipher.ENCRYPT_MODE, secretKey()) }

    private fun cipherForDecryption(initializationVector: ByteArray): Cipher =
        Cipher.getInstance(TRANSFORMATION).apply {
            // 128 is the GCM tag length in bits. The IV must be the one saved at encryption, or
            // doFinal fails the tag check.
            init(Cipher.DECRYPT_MODE, secretKey(), GCMParameterSpec(128, initializationVector))
        }

    private fun deleteKey() {
        KeyStore.getInstance(KEYSTORE).apply { load(null) }.deleteEntry(KEY_NAME)
    }

    /**
     * Reuses the key stored under KEY_NAME if there is one. Otherwise it generates a 256-bit AES
     * key for GCM with no padding, usable only after user authentication.
     */
    private fun secretKey(): SecretKey {
        val keyStore = KeyStore.getInstance(KEYSTORE).apply { load(null) }
        (keyStore.getKey(KEY_NAME, null) as SecretKey?)?.let { return it }
        val spec = KeyGenParameterSpec.Builder(KEY_NAME, KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
            .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
            .setKeySize(256)
            .setUserAuthenticationRequired(true)
            .build()
        val generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, KEYSTORE)
        generator.init(spec)
        return generator.generateKey()
    }
}
