package app.biometric

import android.content.Context
import androidx.biometric.BiometricManager

/**
 * Biometric sign-in: whether the device can do it, whether the tenant's configuration allows it,
 * and the user's choice (kept in the "Zentalio" preferences under ENABLE_DISABLE_BIO_AUTH, which
 * survives a session reset).
 */
object BiometricUtil {
    const val PREFS_NAME = "Zentalio"
    const val ENABLED_KEY = "ENABLE_DISABLE_BIO_AUTH"
    const val CONFIG_PREFS_NAME = "RTC"
    const val CONFIG_ENABLED_KEY = "ENABLE_DISABLE_BIO_AUTH_APP_CONFIG"

    /** True when the device has strong biometrics enrolled and usable. */
    @JvmStatic
    fun isBiometricAvailable(context: Context): Boolean =
        BiometricManager.from(context).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) ==
            BiometricManager.BIOMETRIC_SUCCESS

    /** True when any enrolled biometric (weak or strong) can authenticate the user now. */
    @JvmStatic
    fun canAuthenticate(context: Context): Boolean =
        BiometricManager.from(context).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK) ==
            BiometricManager.BIOMETRIC_SUCCESS

    /** True when the tenant's configuration offers biometric sign-in and the device supports it. */
    @JvmStatic
    fun isAvailable(context: Context): Boolean =
        context.getSharedPreferences(CONFIG_PREFS_NAME, Context.MODE_PRIVATE).getBoolean(CONFIG_ENABLED_KEY, false) &&
            isBiometricAvailable(context)

    /** The user's choice; off until set. */
    @JvmStatic
    fun isEnabled(context: Context): Boolean =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(ENABLED_KEY, false)

    @JvmStatic
    fun isBiometricEnabled(context: Context): Boolean = isEnabled(context)

    @JvmStatic
    fun setBiometricEnabled(context: Context, enabled: Boolean) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(ENABLED_KEY, enabled).apply()
    }
}
