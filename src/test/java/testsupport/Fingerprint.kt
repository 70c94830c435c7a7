package testsupport

import androidx.biometric.BiometricPrompt
import androidx.fragment.app.FragmentActivity

/**
 * The user touches the sensor with an enrolled finger while the app's biometric prompt is up.
 * Robolectric's own prompt answers without the prompt's crypto object; a device hands back the one
 * the app passed in, unlocked, so this answers the app's callback with that object.
 */
object Fingerprint {
    private const val FRAGMENT_TAG = "androidx.biometric.BiometricFragment"

    fun isPromptShown(activity: FragmentActivity): Boolean =
        activity.supportFragmentManager.findFragmentByTag(FRAGMENT_TAG) != null

    fun accept(activity: FragmentActivity) {
        val fragment = activity.supportFragmentManager.findFragmentByTag(FRAGMENT_TAG)!!
        val model = fragment.javaClass.getDeclaredField("mViewModel").apply { isAccessible = true }.get(fragment)!!
        fun call(name: String) = model.javaClass.getDeclaredMethod(name).apply { isAccessible = true }.invoke(model)
        val crypto = call("getCryptoObject") as BiometricPrompt.CryptoObject
        val callback = call("getClientCallback") as BiometricPrompt.AuthenticationCallback
        val result = BiometricPrompt.AuthenticationResult::class.java
            .getDeclaredConstructor(BiometricPrompt.CryptoObject::class.java, Int::class.javaPrimitiveType)
            .apply { isAccessible = true }
            .newInstance(crypto, BiometricPrompt.AUTHENTICATION_RESULT_TYPE_BIOMETRIC)
        callback.onAuthenticationSucceeded(result)
    }
}
