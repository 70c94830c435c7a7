package app.api

import app.network.DataApiService
import com.prinovik.talvevex.map.model.TripPlane
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The trip planner's service (on the OTP host): the data-api service's otp endpoints, plus the
 * plan call under the name the trip screens use.
 */
interface TripPlannerApi : DataApiService {

    @GET("otp/routers/{tenant}/plan")
    fun planTrip(
        @Path("tenant") tenant: String,
        @Query("mode") mode: String,
        @Query("date") date: String,
        @Query("arriveBy") arriveBy: String,
        @Query("wheelchair") wheelchair: String,
        @Query("optimize") optimize: String,
        @Query("showIntermediateStops") showIntermediateStops: String,
        @Query("fromPlace") fromPlace: String,
        @Query("toPlace") toPlace: String,
        @Query("maxWalkDistance") maxWalkDistance: String,
        @Query("time") time: String,
        @Query("numItineraries") numItineraries: Int,
    ): Call<TripPlane>
}
