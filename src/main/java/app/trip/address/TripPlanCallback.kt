/*
 * Receives the result of the trip-planning request that TripPlanFragment enqueues and pushes it
 * back into that fragment. On failure it only dismisses the progress dialog. On success it shows
 * an error when the server reports one. Otherwise it keeps the itineraries that have not yet
 * started and stores them unsorted in the fragment, then fills the fragment's list and summary
 * from a sorted copy. Each access to the activity is null-checked, because the response can arrive
 * after the fragment is detached.
 */
package app.trip.address

import android.util.Log
import androidx.recyclerview.widget.LinearLayoutManager
import adapters.ItineraryAdapter
import app.base.BaseActivity
import com.prinovik.talvevex.map.model.TripPlane
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import sorting.ItineraryComparator

class TripPlanCallback(val fragment: TripPlanFragment) : Callback<TripPlane> {


    override fun onFailure(call: Call<TripPlane>, t: Throwable) {
        if(fragment!!.activity != null) {
            (fragment!!.activity as BaseActivity).dismissProgress(false)
        }
    }

    override fun onResponse(call: Call<TripPlane>, response: Response<TripPlane>) {
        if (response!!.body() != null) {
            val json = response!!.body() as TripPlane

            val jsonResult = response!!.body().toString()
            Log.d("Server Calls", jsonResult)

            // An error needs both things: the body text contains "error" (case-sensitive, since
            // ignoreCase is false) and the parsed error field is non-null.
            if (response!!.body().toString().contains("error", false) && json.error != null) {
                if(fragment!!.activity != null) {
                    (fragment!!.activity as BaseActivity).dismissProgress(false)
                }
                fragment!!.showError()
                return
            }

            if (json.plan != null) {
                val json3 = json.getPlan().itineraries.toString()
                if (json3 != null) {
                    Log.d("Server Calls", json3!!)
                }

                // binding is null after onDestroyView, so this skips all list work when the view
                // was torn down while the request was running.
                if (fragment!!.binding != null) {
                    if(fragment!!.activity != null) {

                        val if1 = json.plan?.itineraries
                        val itin = ArrayList<TripPlane.Plan.Itinerary>()

                        // only itineraries that have not started yet
                        if (if1 != null) {
                            if1.forEach {
                                if (System.currentTimeMillis() < it.startTime) {
                                    // cost stays null when any link in the fare chain is missing.
                                    it.cost = it.fare?.fare?.regular?.cents

                                    itin.add(it)

                                }
                            }
                        }


                        if(itin.size != 0 && fragment!!.activity != null) {
                            (fragment!!.itineraries) = ArrayList<TripPlane.Plan.Itinerary>(itin)

                            // The unsorted copy kept in the fragment lets filterItineraries
                            // re-sort it later, while the list and the arrival and fare summary
                            // use this sorted copy.
                            val filteredList = itin.sortedWith(ItineraryComparator(21))
                            val adapter : ItineraryAdapter  = ItineraryAdapter(ArrayList<TripPlane.Plan.Itinerary>(filteredList), fragment!!!!.requireActivity())
                            fragment!!.binding!!!!.itineraryList.layoutManager = LinearLayoutManager(fragment!!!!.activity)
                            fragment!!.binding!!!!.itineraryList.adapter = adapter

                            fragment!!.showItinerary(ArrayList<TripPlane.Plan.Itinerary>(filteredList))
                        }



                        if(itin.size == 0) {
                            if(fragment!!.activity != null) {
                                (fragment!!.activity as BaseActivity).dismissProgress(false)
                            }
                            fragment!!.showError()
                        }

                    }
                }

            }
        }


        // Runs on every path except the error return, so the dialog is also dismissed when the
        // body or plan is null.
        if(fragment!!.activity != null) {
            (fragment!!.activity as BaseActivity).dismissProgress(false)
        }
    }
}
