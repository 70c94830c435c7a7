package app.util2

import kotlin.math.roundToLong

/**
 * Helpers of the itinerary screens: analytics events and leg durations read aloud.
 */
object PurchaseUtils {

    @JvmStatic
    fun trackEvent(name: String) {
        AppUtils.trackEvent(name)
    }

    /**
     * A duration in seconds as whole minutes, rounded to the nearest minute (90 s gives 2).
     */
    @JvmStatic
    fun toMinutesPair(seconds: Number?): Long {
        return ((seconds?.toDouble() ?: 0.0) / 60.0).roundToLong()
    }
}
