/*
 * Checks two things. The user's biometric choice is written to the "Zentalio" preferences under
 * ENABLE_DISABLE_BIO_AUTH and read back by both getters. Availability is false whenever the tenant
 * flag in the "RTC" preferences is false.
 */
package app.biometric

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BiometricUtilTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun keepsTheUsersChoiceInTheZentalioPreferences() {
        // A fresh test application has no stored preferences, so the choice starts as false.
        assertFalse(BiometricUtil.isEnabled(context))
        BiometricUtil.setBiometricEnabled(context, true)
        assertTrue(BiometricUtil.isBiometricEnabled(context))
        // Reading the raw preference pins down the file and key the setter writes to.
        assertTrue(context.getSharedPreferences("Zentalio", Context.MODE_PRIVATE).getBoolean("ENABLE_DISABLE_BIO_AUTH", false))
        BiometricUtil.setBiometricEnabled(context, false)
        assertFalse(BiometricUtil.isEnabled(context))
    }

    @Test
    fun isAvailableOnlyWhenTheTenantConfigAllowsIt() {
        val config = context.getSharedPreferences("RTC", Context.MODE_PRIVATE)
        // commit writes synchronously, so the check on the next line sees the new flag.
        config.edit().putBoolean("ENABLE_DISABLE_BIO_AUTH_APP_CONFIG", false).commit()
        assertFalse(BiometricUtil.isAvailable(context))
        config.edit().putBoolean("ENABLE_DISABLE_BIO_AUTH_APP_CONFIG", true).commit()
        // With the tenant flag on, isAvailable must give the same answer as isBiometricAvailable.
        assertEquals(BiometricUtil.isBiometricAvailable(context), BiometricUtil.isAvailable(context))
    }
}
