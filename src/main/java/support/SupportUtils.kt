package support

import android.content.Context
import androidx.biometric.BiometricManager
import java.security.KeyStore
import javax.crypto.SecretKey

/** Keystore and biometric checks of the biometric sign-in. */
object SupportUtils {

    /** The key stored under [keyName] in the Android keystore, or null when there is none. */
    @JvmStatic
    fun getSecretKey(keyName: String): SecretKey? {
        return try {
            val keyStore = KeyStore.getInstance("AndroidKeyStore")
            keyStore.load(null)
            keyStore.getKey(keyName, null) as SecretKey?
        } catch (e: Exception) {
            null
        }
    }

    /** True when the device has strong biometrics enrolled and usable. */
    @JvmStatic
    fun canUseBiometrics(context: Context): Boolean =
        BiometricManager.from(context).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) ==
            BiometricManager.BIOMETRIC_SUCCESS
}
