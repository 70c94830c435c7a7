package sorting

import com.prinovik.talvevex.map.model.TripPlane

/**
 * Orders trip itineraries; kind picks the order:
 * 21 earliest arrival (the order a plan is first shown in), 22 least walking, 23 fewest
 * transfers, 24 cheapest (regular fare in cents; itineraries without a fare last), 25 fastest
 * (shortest duration). Ties keep the earlier departure first.
 */
class ItineraryComparator(private val kind: Int) : Comparator<TripPlane.Plan.Itinerary> {

    override fun compare(a: TripPlane.Plan.Itinerary, b: TripPlane.Plan.Itinerary): Int {
        val primary = when (kind) {
            21 -> a.endTime.compareTo(b.endTime)
            22 -> a.walkDistance.compareTo(b.walkDistance)
            23 -> a.transfers.compareTo(b.transfers)
            24 -> compareValues(a.cost ?: Int.MAX_VALUE, b.cost ?: Int.MAX_VALUE)
            25 -> a.duration.compareTo(b.duration)
            else -> 0
        }
        return if (primary != 0) primary else a.startTime.compareTo(b.startTime)
    }
}
