package app.util2

import android.content.Context

/**
 * The sign-in and home screens' shared flags and the two sign-up settings of the app config.
 * fromSettings and shouldShowHome are AppHelper's isFromSettings and isHomeEnabled.
 */
object TicketUtils {

    /** Set when registration was opened from the settings screen. */
    @JvmStatic
    var fromSettings: Boolean
        get() = AppHelper.isFromSettings
        set(value) {
            AppHelper.isFromSettings = value
        }

    /** Set when the home screen should open its home content on the next refresh. */
    @JvmStatic
    var shouldShowHome: Boolean
        get() = AppHelper.isHomeEnabled
        set(value) {
            AppHelper.isHomeEnabled = value
        }

    /** Set when the app was opened from another app (an external link). */
    @JvmStatic
    var isLaunchedExternally: Boolean = false

    @JvmStatic
    fun isSmsVerificationEnabled(context: Context): Boolean = AppHelper.isSmsVerificationEnabled(context)

    @JvmStatic
    fun isPhoneNumberPrimary(context: Context): Boolean = AppHelper.isPhoneNumberPrimary(context)
}
