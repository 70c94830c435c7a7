package app.util2

import com.google.android.gms.maps.model.Dot
import com.google.android.gms.maps.model.Gap
import com.google.android.gms.maps.model.PatternItem

/**
 * Stroke pattern for the legs drawn as dotted lines on the itinerary map (walking and live
 * vehicle legs): a dot followed by a 10 px gap, repeated.
 */
object PolylinePattern {
    @JvmField
    val pattern: List<PatternItem> = listOf(Dot(), Gap(10f))
}
