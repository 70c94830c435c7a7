package menu

import android.content.Context
import app.util2.AppUtils2
import com.prinovik.talvevex.models.MenuObj
import com.zentalio.bellevile.R

/** Builds the home drawer's entries from the sign-in state and the features the app config turns on. */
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
}
