/*
 * Shows trip itineraries between the start and end stops held in AppState and lets the user
 * reorder them. onViewCreated fills the labels and calls loadTrips, which sends a trip-planner
 * request for the current date and time with TripPlanCallback as its callback. The callback then
 * either stores the itineraries and calls showItinerary, or calls showError. filterItineraries
 * re-sorts the stored itineraries with the comparator that matches the option view it is given,
 * then rebuilds the adapter and the summary. binding exists only between onCreateView and
 * onDestroyView, so every binding!! use assumes the view is alive.
 */
package app.trip.address

import android.app.AlertDialog
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import app.accessibility.AccessibilityDelegate as LabelAccessibilityDelegate
import adapters.ItineraryAdapter
import app.base.BaseActivity
import app.base.BaseFragment
import app.core.NetworkApiHolder
import app.routes.ui.SpacingDecoration
import app.util2.AppUtils
import app.util2.TimeUtils
import com.prinovik.R
import com.prinovik.talvevex.map.model.TripPlane
import databinding.TripPlanningBinding
import sorting.ItineraryComparator
import transit.model.TripStop
import app.state.AppState
import java.text.SimpleDateFormat
import java.util.Locale

class TripPlanFragment : BaseFragment() {

    var startLocation: TripStop? = null
    var endLocation: TripStop? = null
    /**
     * Written by TripPlanCallback with the future itineraries in server order; filterItineraries
     * sorts copies and leaves this list as it is.
     */
    var itineraries: ArrayList<TripPlane.Plan.Itinerary> = ArrayList<TripPlane.Plan.Itinerary>()
    /**
     * Non-null only while the view exists; TripPlanCallback checks it before touching the list.
     */
    var binding : TripPlanningBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        binding = TripPlanningBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        AppUtils.trackEvent("TalveVexTrips")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        startLocation = AppState.startPlace
        endLocation = AppState.endPlace

        // Builds "lat,lon" text, for example "45.5,-73.6"; a missing stop gives "null,null",
        // because toString on a null value returns "null".
        val start = startLocation?.lat.toString() + "," + startLocation?.lon.toString()
        val end = endLocation?.lat.toString() + "," + endLocation?.lon.toString()

        binding!!!!.startText.text = startLocation?.name
        binding!!!!.destinationText.text = endLocation?.name
        binding!!!!.currentLocationLabel.setAccessibilityDelegate(LabelAccessibilityDelegate(
            getString(R.string.current_location), 1))

        binding!!!!.destinationLabel.setAccessibilityDelegate(LabelAccessibilityDelegate(
            getString(R.string.destination), 1))

        binding!!!!.departAtLabel.setAccessibilityDelegate(LabelAccessibilityDelegate(
            getString(R.string.depart_at), 1))


        AppUtils.postToParent(binding!!!!.backButton, 0, 100, 100, 10)
        AppUtils.postToParent(binding!!!!.fastOption, 0, 100, 100, 10)
        AppUtils.postToParent(binding!!!!.cheapestOption, 0, 100, 100, 10)
        AppUtils.postToParent(binding!!!!.transfersOption, 0, 100, 100, 10)
        AppUtils.postToParent(binding!!!!.minwalkOption, 0, 100, 100, 10)


        // Keeps the soft keyboard hidden on this screen.
        if (getActivity() != null) { getActivity()?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN) }
        loadTrips(start, end)

        // the number selects the action the listener performs
        binding!!!!.fastOption.setOnClickListener(RouteOptionClickListener(this, 1))
        binding!!!!.cheapestOption.setOnClickListener(RouteOptionClickListener(this, 2))
        binding!!!!.transfersOption.setOnClickListener(RouteOptionClickListener(this, 3))
        binding!!!!.minwalkOption.setOnClickListener(RouteOptionClickListener(this, 4))
        binding!!!!.backButton.setOnClickListener(RouteOptionClickListener(this, 0))
        binding!!!!.itineraryList.addItemDecoration(SpacingDecoration(6))
    }

    /**
     * Sends nothing and shows no progress dialog when the fragment is not attached.
     */
    fun loadTrips(start: String, end: String) {

        if (getActivity() != null) {
            (getActivity() as BaseActivity).showProgressDialog()



            val api = NetworkApiHolder(requireActivity().getApplication())
            api.initOtpApi()
            val planTripApi = api.getTripPlannerApi()
            val placeHolder = getString(R.string.whose_getting_the_results)
            val timeZone = AppState.defaults

            val sf = "WALK,BUS"
            val am = "false"
            val wheelchair = "false"
            val optimize = "QUICK"
            val mesh = "true"
            val minTransfers = "1600"


            val millis = System.currentTimeMillis()
            // SimpleDateFormat uses the device's default time zone here, and a year field of three
            // letters prints the full year, so the date reads as two-digit month, two-digit day
            // and four-digit year.
            val currentDate = SimpleDateFormat("MM/dd/yyy")
            val ld = Locale.getDefault().toString()
            Log.d(TimeUtils.TIME_ZONE_KEY, ld)
            Log.d(TimeUtils.TIME_ZONE_KEY, currentDate.format(millis))
            Log.d(TimeUtils.TIME_ZONE_KEY + "MILLIS", millis.toString())
            val date = currentDate.format(millis)
            val millis2 = System.currentTimeMillis()
            val currentTime = SimpleDateFormat("HH:mm")
            val ld2 = Locale.getDefault().toString()
            Log.d(TimeUtils.TIME_ZONE_KEY, ld2)
            Log.d(TimeUtils.TIME_ZONE_KEY, currentTime.format(millis2))
            val time = currentTime.format(millis2)




            // The date and time sent are local to the device. The callback holds this fragment, so
            // the response is applied to whatever state the fragment is in when it arrives.
            val call = planTripApi.getPlanTrip(placeHolder, sf, date, am, wheelchair, optimize, mesh, start, end, minTransfers, time, 6)
            val json = call.request().url.toString()
            Log.d("Server Calls", json)
            call.enqueue(TripPlanCallback(this))
        }

    }


    /**
     * Reads only the first itinerary, so callers pass an already-sorted, non-empty list; the
     * arrival time is shown in 12-hour form, for example "05:05 PM".
     */
    fun showItinerary(itins: ArrayList<TripPlane.Plan.Itinerary>) {
        val itinerary = itins.get(0)
        val timezoneKey = TimeUtils.TIME_ZONE_KEY

        val date = java.util.Date(itinerary.endTime)
        val sdf = SimpleDateFormat("hh:mm a")
        val baseDate = sdf.format(date)


        binding!!!!.arrivalTimeText.text = baseDate.uppercase()

        if(itinerary.legs.isEmpty()) {
            return
        }

        // the fare is only shown when the itinerary contains a bus leg
        var leg =  (itinerary.legs as ArrayList<TripPlane.Plan.Itinerary.Leg>).firstOrNull { it.mode == "BUS" }

        if(leg == null) {
            return
        }

        try {
            // Converts cents to whole units, for example 275 cents becomes 2.75; a null result
            // leaves fareText unchanged.
            var teste = itinerary.fare?.fare?.regular?.let { it.cents / 100.0f }

            if(teste == null) {
                return
            }

            // The number of decimals comes from the currency's defaultFractionDigits, so a value
            // of 2 builds "%.2f" and 2.75 is shown as the symbol followed by "2.75".
            binding!!!!.fareText.text = itinerary.fare.fare.regular.currency.symbol + String.format("%." + itinerary.fare.fare.regular.currency.defaultFractionDigits + "f", teste)
        }catch (t: Throwable) {
            t.printStackTrace()
            binding!!!!.fareText.text = "$--.--"
        }

    }

    /**
     * The dialog cannot be cancelled, so only the Ok button closes it.
     */
    fun showError() {
        if (getActivity() != null) {
            val builder = AlertDialog.Builder(getActivity())
            builder.setTitle("Alert")
            builder.setMessage(getResources().getString(R.string.issue_in_fetching_trip_data))
            builder.setCancelable(false)
            builder.setNegativeButton("Ok") { dialog, which -> dialog.dismiss() }
            builder.create().show()
        }
    }

    /**
     * Does nothing until the callback has stored at least one itinerary; a view that matches none
     * of the four options keeps the server order.
     */
    fun filterItineraries(view: TextView) {
        if(itineraries.size > 0) {

            var filteredList = ArrayList<TripPlane.Plan.Itinerary>(itineraries)

            // each option orders the itineraries by its own comparator
            if(view == binding!!.minwalkOption) {
                filteredList = ArrayList<TripPlane.Plan.Itinerary>(itineraries.sortedWith(ItineraryComparator(22)))
            } else if(view == binding!!.transfersOption) {
                filteredList = ArrayList<TripPlane.Plan.Itinerary>(itineraries.sortedWith(ItineraryComparator(23)))
            } else if(view == binding!!.fastOption) {
                filteredList = ArrayList<TripPlane.Plan.Itinerary>(itineraries.sortedWith(ItineraryComparator(25)))
            } else if(view == binding!!.cheapestOption) {
                filteredList = ArrayList<TripPlane.Plan.Itinerary>(itineraries.sortedWith(ItineraryComparator(24)))
            }




            // The adapter and layout manager are replaced with new ones, and showItinerary then
            // refreshes the arrival time and fare from the new first itinerary.
            if(getActivity() != null) {
                val adapter : ItineraryAdapter? = activity?.let {
                    ItineraryAdapter (filteredList, it)
                }
                binding!!.itineraryList.layoutManager = LinearLayoutManager(activity)
                binding!!.itineraryList.adapter = adapter

                showItinerary(ArrayList<TripPlane.Plan.Itinerary>(filteredList!!))
            }
        }
    }

    /**
     * Marks the bus view as the selected tab by swapping backgrounds only; all four views get the
     * same dimmed text color.
     */
    fun highlightTabs(bus: TextView, subway: TextView, train: TextView, bike: TextView) {
        if (getActivity() != null) {
            bus.setTextColor(ContextCompat.getColor(requireActivity(), R.color.color_transparent_white_60))
            subway.setTextColor(ContextCompat.getColor(requireActivity(), R.color.color_transparent_white_60))
            train.setTextColor(ContextCompat.getColor(requireActivity(), R.color.color_transparent_white_60))
            bike.setTextColor(ContextCompat.getColor(requireActivity(), R.color.color_transparent_white_60))

            bus.setBackgroundResource(R.drawable.option1_tab_bg)
            subway.setBackgroundResource(R.drawable.option1_tab_bg_unselected)
            train.setBackgroundResource(R.drawable.option1_tab_bg_unselected)
            bike.setBackgroundResource(R.drawable.option1_tab_bg_unselected)
        }
    }
}
