package app.util2

import android.content.Context
import java.math.BigDecimal
import java.math.RoundingMode

/** The "Zentalio" preference string under [key]; "No_Data_Assigned" when unset or without a context. */
fun getPreferenceString(context: Context?, key: String?): String = AppUtils2.getZentalioString(context, key)

/**
 * [value] rounded to two decimals (cents): half up when [halfUp], else cut off. For example
 * 2.345 gives 2.35 half up and 2.34 cut off.
 */
fun roundDecimal(value: Double, halfUp: Boolean): Double =
    BigDecimal.valueOf(value).setScale(2, if (halfUp) RoundingMode.HALF_UP else RoundingMode.DOWN).toDouble()
