package menu

import android.content.Context
import app.util2.AppUtils2
import com.google.gson.Gson
import com.prinovik.talvevex.map.model.TripPlane
import transit.model.TripStop
import trips.RecentTrip
import com.prinovik.talvevex.models.MenuObj
import com.zentalio.bellevile.R

/**
 * Builds the home drawer's entries from the sign-in state and the features the app config turns
 * on; and the recent-trips row of a chosen itinerary.
 */
object ItineraryConverter {

    @JvmStatic
    fun convert(context: Context): ArrayList<Any> {
        val items = ArrayList<Any>()
        val signedIn = AppUtils2.getZentalioString(context, "email") != "No_Data_Assigned"
        val rtc = AppUtils2.getRtcPreferences(context)
        if (rtc.getBoolean("enableTalveVex", false)) {
            items.add(MenuObj(R.drawable.real_time_arrivals, context.getString(R.string.tab_trip_planning)))
        }
        if (rtc.getBoolean("enableRoutes", false)) {
            items.add(MenuObj(R.drawable.routes, context.getString(R.string.tab_routes)))
        }
        if (rtc.getBoolean("enableRealTimeArrivals", false)) {
            items.add(MenuObj(R.drawable.stops, context.getString(R.string.tab_stops)))
        }
        items.add(MenuObj(R.drawable.documents, context.getString(R.string.tab_documents)))
        if (signedIn) {
            items.add(MenuObj(R.drawable.trip_planning, context.getString(R.string.tab_wallets)))
        }
        items.add(MenuObj(R.drawable.contactus, context.getString(R.string.tab_settings)))
        items.add(MenuObj(R.drawable.wallet, context.getString(R.string.tab_wallet)))
        if (signedIn) {
            items.add(MenuObj(R.drawable.login1, context.getString(R.string.tab_logout)))
        } else {
            items.add(MenuObj(R.drawable.login, context.getString(R.string.tab_login)))
        }
        return items
    }

    /**
     * The recent-trips row of [itinerary] planned from [start] to [end]: its times, walking and
     * transfers, the legs as JSON and the two addresses; keyed by start time and addresses, so
     * the same trip is stored once.
     */
    @JvmStatic
    fun toItineraryEntity(itinerary: TripPlane.Plan.Itinerary, start: TripStop?, end: TripStop?): RecentTrip {
        val trip = RecentTrip()
        trip.setUniqValue("${itinerary.startTime}|${start?.name}|${end?.name}")
        trip.setFare(itinerary.fare?.let { Gson().toJson(it) })
        trip.setWalkDistance(itinerary.walkDistance)
        trip.setTransitTime(itinerary.transitTime.toInt())
        trip.setWalkTime(itinerary.walkTime.toInt())
        trip.setWaitingTime(itinerary.waitingTime.toInt())
        trip.setDuration(itinerary.duration.toInt())
        trip.setTransfers(itinerary.transfers)
        trip.setLegslist(Gson().toJson(itinerary.legs))
        trip.setStartTime(itinerary.startTime)
        trip.setEndTime(itinerary.endTime)
        trip.setStartAddress(start?.name)
        trip.setEndingAddres(end?.name)
        return trip
    }
}
