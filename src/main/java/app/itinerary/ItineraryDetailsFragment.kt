/*
 * Shows one selected trip itinerary as a detail screen: a header, a row of walk and bus icons,
 * arrival and countdown texts, and a map with each leg drawn as a decoded polyline. The fragment
 * inflates its layout and keeps the header, content binding and footer until the view is
 * destroyed. Once the view exists it requests the map asynchronously, and onMapReady then calls
 * showItinerary, which onResume repeats once the map is set. showItinerary reads the itinerary
 * from AppState, fills the views, wires view-model observers for bus position and countdown,
 * restarts a 15-second refresh timer and fits the camera to the route. The companion helper picks
 * trip and route IDs from the first bus leg.
 */
package app.itinerary

import app.accessibility.AccessibilityDelegate
import app.base.BaseActivity
import app.base.BaseFragment
import app.binding.ActivityWalletBinding
import app.content.TripItineraryViewModel
import app.state.AppState
import app.util2.PolylinePattern
import app.util2.PurchaseUtils
import app.util2.TimeUtils
import app.widget.BusBadgeView
import com.prinovik.R
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.fragment.app.FragmentContainerView
import androidx.lifecycle.ViewModelProvider
import com.prinovik.talvevex.map.model.TripPlane
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolylineOptions
import java.util.HashMap
import java.util.Timer

class ItineraryDetailsFragment : BaseFragment(), OnMapReadyCallback {

    /**
     * Header layout, content binding and footer layout from onCreateView; null outside the view
     * lifecycle, and onViewCreated dereferences it with !!.
     */
    private var bindings: Triple<LinearLayout, ActivityWalletBinding, LinearLayout>? = null

    /**
     * Copied from the triple in onViewCreated; showItinerary uses !! on it, so it must only run
     * between onViewCreated and onDestroyView.
     */
    private var contentBinding: ActivityWalletBinding? = null

    private var selectedIndex = 0

    private var itinerary: TripPlane.Plan.Itinerary? = null

    /**
     * Set only in onMapReady; onResume checks isInitialized before drawing, so a resume that comes
     * before the map is ready skips drawing.
     */
    private lateinit var map: GoogleMap

    private lateinit var viewModel: TripItineraryViewModel

    /**
     * The single bus-position marker; each location update removes the previous one before adding
     * a new one.
     */
    private var marker: Marker? = null

    /**
     * Timer and task are replaced together in showItinerary, and both are cancelled and cleared in
     * onPause, so at most one refresh schedule runs at a time.
     */
    private var timer: Timer? = null
    private var refreshTask: RefreshTask? = null

    private var legs: ArrayList<TripPlane.Plan.Itinerary.Leg> = ArrayList()

    private var mapScale = 1f

    /**
     * Updated with the camera zoom whenever the camera comes to rest, via the idle listener set in
     * onMapReady.
     */
    private var initialZoom: Float? = null

    /**
     * Latest bus position received from the view model.
     */
    private var lastLatLng: LatLng? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val activity = getActivity() as BaseActivity
        // The factory comes from the hosting BaseActivity's session manager, so the host must be a
        // BaseActivity or the cast throws ClassCastException.
        viewModel = ViewModelProvider(viewModelStore, activity.getSessionManager(), defaultViewModelCreationExtras)[TripItineraryViewModel::class.java]
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.activity_fragment_itinerary_details, container, false)

        // Each required child is looked up and a missing one fails at once with its resource name
        // in the message; the map container is only checked for presence here and is reached later
        // through childFragmentManager.
        view.findViewById<FragmentContainerView>(R.id.map)
            ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.map)}")
        val headerLayout = view.findViewById<LinearLayout>(R.id.headerLayout)
            ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.headerLayout)}")
        val binding = view.findViewById<View>(R.id.content)?.let { ActivityWalletBinding.bind(it) }
            ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.content)}")
        val footerLayout = view.findViewById<LinearLayout>(R.id.footerLayout)
            ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.footerLayout)}")

        // The layout root must be a RelativeLayout, or this cast throws.
        val root = view as RelativeLayout
        bindings = Triple(headerLayout, binding, footerLayout)

        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the references lets the destroyed view hierarchy be collected, since the
        // fragment itself can outlive its view.
        bindings = null
        contentBinding = null
    }

    override fun onMapReady(googleMap: GoogleMap) {
        map = googleMap
        map.uiSettings.isZoomControlsEnabled = false
        map.uiSettings.isMyLocationButtonEnabled = false
        map.uiSettings.isMapToolbarEnabled = false
        // Drawing waits for the map, because showItinerary adds markers and polylines to it.
        showItinerary()
        map.setOnCameraIdleListener {
            initialZoom = map.cameraPosition.zoom
        }
    }

    override fun onPause() {
        super.onPause()
        // Stopping the schedule here and rebuilding it in showItinerary keeps refreshes from
        // running while the screen is not in the foreground.
        timer?.cancel()
        refreshTask?.cancel()
        refreshTask = null
        timer = null
    }

    override fun onResume() {
        super.onResume()
        PurchaseUtils.trackEvent("TalveVexItineraryDetails")
        if (::map.isInitialized) {
            showItinerary()
        }
    }

    private fun showItinerary() {
        val activity = getActivity()
        if (activity != null) {
            val itinerary = AppState.selectedItinerary
            this.itinerary = itinerary
            val linearLayout = contentBinding!!.legsLayout
            val leftDurationText = contentBinding!!.routeText
            val totalDurationText = contentBinding!!.countdownText
            val durationText = contentBinding!!.durationText
            val time = TimeUtils.splitDuration(itinerary!!.getDuration())
            val leftDurationText1 = getString(R.string.plan_arrive_in)
            // The text is the arrive-in string, the number from splitDuration and its unit label,
            // joined by spaces.
            durationText.text = leftDurationText1 + " " + time.first + " " + time.second.label
            val itineraryLegs = itinerary.getLegs()
            if (itineraryLegs.isNotEmpty()) {
                val busLeg = itineraryLegs.firstOrNull { it.getMode() == "BUS" }
                if (busLeg != null) {
                    leftDurationText.text = "Bus " + busLeg.getRoute()
                    // Seconds until the first bus leg starts, from its start time in epoch
                    // milliseconds; for example a start 90,000 ms from now gives 90, and a bus
                    // that has already left gives a negative value.
                    viewModel.departureCountdown.value =
                        ((busLeg.getStartTime() - System.currentTimeMillis()) / 1000).toInt()
                }
            }

            val legsWithBuses = itineraryLegs.filter {
                it.getMode() == "BUS"
            }
            // Only the TRIP_ID entry is used, and only as a gate: without a bus leg tripId is null
            // and location updates never place a marker.
            val tripMap = buildTripIdMap(legsWithBuses)
            val tripId = tripMap?.get("TRIP_ID")
            // Removing old observers first matters because this method runs on every resume;
            // without it each visit would add another observer and deliver duplicate updates.
            viewModel.busLocation.removeObservers(this)
            viewModel.busLocation.observe(this) { location ->
                if (tripId != null && location != null) {
                    lastLatLng = location
                    marker?.remove()
                    marker = map.addMarker(MarkerOptions().position(location))
                }
            }
            viewModel.departureCountdown.removeObservers(this)
            viewModel.departureCountdown.observe(this) { seconds ->
                totalDurationText.text = seconds.toString()
            }

            // The icon row is rebuilt from scratch each time, so repeated calls don't stack icons.
            linearLayout.removeAllViews()
            val itineraryLegCount = itineraryLegs.size
            for (index in 0 until itineraryLegCount) {
                val leg = itineraryLegs[index]
                // -2 is WRAP_CONTENT for both sizes. With fewer than four legs each icon also gets
                // weight 1 and 30-pixel margins, so three legs split the row into three equal
                // parts; four or more legs just wrap with 20-pixel margins.
                val marginParams = LinearLayout.LayoutParams(-2, -2)
                marginParams.setMargins(20, 0, 20, 0)
                if (itineraryLegs.size < 4) {
                    marginParams.weight = 1.0f
                    marginParams.setMargins(30, 0, 30, 0)
                }
                marginParams.gravity = Gravity.CENTER
                if (leg.getMode() == "BUS") {
                    val busLayout = LinearLayout(requireActivity())
                    busLayout.layoutParams = marginParams
                    val badgeView = BusBadgeView(requireActivity())
                    badgeView.setImage(R.drawable.ic_action_bus)
                    badgeView.setBadgeText(leg.getRoute())
                    // The spoken description combines the route short name with the leg duration
                    // in minutes.
                    badgeView.contentDescription = getString(R.string.voice_bus_description, leg.getRouteShortName(), PurchaseUtils.toMinutesPair(leg.getDuration()).toString())
                    badgeView.layoutParams = marginParams
                    linearLayout.addView(badgeView)
                } else {
                    val v = ImageView(requireActivity())
                    v.setImageResource(R.drawable.ic_action_walk)
                    v.contentDescription = getString(R.string.voice_walk_description, PurchaseUtils.toMinutesPair(leg.getDuration()).toString())
                    ImageViewCompat.setImageTintList(v, ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.walk)))
                    v.layoutParams = marginParams
                    linearLayout.addView(v)
                }
                val arrow = TextView(requireActivity())
                // A '>' separator follows every leg but the last; the last leg still adds an empty
                // TextView.
                if (index < itineraryLegs.size - 1) {
                    arrow.text = ">"
                    arrow.accessibilityDelegate = AccessibilityDelegate(getString(R.string.arrow), 1)
                    val arrowParams = LinearLayout.LayoutParams(-2, -2)
                    arrowParams.setMargins(20, 0, 20, 0)
                    arrowParams.gravity = Gravity.CENTER
                    arrow.layoutParams = arrowParams
                    linearLayout.addView(arrow)
                } else {
                    linearLayout.addView(arrow)
                }
            }
            timer?.cancel()
            refreshTask?.cancel()
            timer = Timer()
            val task = RefreshTask(this)
            refreshTask = task
            // The task runs at once and then every 15,000 ms (15 seconds) until cancelled.
            timer?.schedule(task, 0L, 15000L)
            legs = itinerary.getLegs() as ArrayList<TripPlane.Plan.Itinerary.Leg>
            val builder = LatLngBounds.Builder()

            for (index in legs.indices) {

                val leg = legs[index]
                val points = leg.getLegGeometry().getPoints()

                // Decode the encoded polyline (five-bit chunks, coordinates scaled by 1e5)
                val latLngList = ArrayList<LatLng>()
                // lat and lng accumulate across points because each encoded pair is a delta from
                // the previous point, and they restart at zero for each leg.
                var position = 0
                var lat = 0
                var lng = 0
                while (position < points.length) {
                    var result = 0
                    var shift = 0
                    var chunk: Int
                    do {
                        // Each character code minus 63 gives a chunk: the low five bits carry
                        // data, least significant group first, and a chunk of 32 or more means
                        // another chunk follows.
                        chunk = points[position++].code - 63
                        result = result or ((chunk and 0x1f) shl shift)
                        shift += 5
                    } while (chunk >= 32)
                    // The lowest bit marks the sign: an odd result such as 3 becomes (3 shr
                    // 1).inv() = -2, while an even result such as 4 becomes 2.
                    lat += if ((result and 1) != 0) (result shr 1).inv() else result shr 1
                    result = 0
                    shift = 0
                    do {
                        chunk = points[position++].code - 63
                        result = result or ((chunk and 0x1f) shl shift)
                        shift += 5
                    } while (chunk >= 32)
                    lng += if ((result and 1) != 0) (result shr 1).inv() else result shr 1
                    // Dividing by 100,000 turns an integer such as 5,012,345 into 50.12345
                    // degrees.
                    latLngList.add(LatLng(lat / 100000.0, lng / 100000.0))
                }

                if (latLngList.isNotEmpty()) {
                    // Only the first point of the first leg and the last point of the last leg get
                    // markers and enter the bounds, and a single-leg itinerary gets both. The
                    // bounds builder needs at least one included point before build() is called
                    // below.
                    if (index == 0) {
                        addTitledMarker(
                            LatLng(latLngList[0].latitude, latLngList[0].longitude),
                            getString(R.string.start)
                        )
                        builder.include(LatLng(latLngList[0].latitude, latLngList[0].longitude))
                    }
                    if (index == legs.size - 1) {
                        builder.include(LatLng(latLngList[latLngList.size - 1].latitude, latLngList[latLngList.size - 1].longitude))
                        addTitledMarker(
                            LatLng(latLngList[latLngList.size - 1].latitude, latLngList[latLngList.size - 1].longitude),
                            getString(R.string.finish)
                        )
                    }
                }
                val mode = leg.getMode()
                // Every leg starts as a solid red 10-pixel line; WALK legs switch to a patterned
                // line and AVL legs to a blue patterned line, while other modes stay solid red.
                val options = PolylineOptions().apply {
                    addAll(latLngList)
                    color(Color.RED)
                    width(10.0f)
                }
                if (mode == "WALK") {
                    options.width(10.0f)
                    options.pattern(PolylinePattern.pattern)
                }
                if (mode == "AVL") {
                    options.color(Color.BLUE)
                    options.width(10.0f)
                    options.pattern(PolylinePattern.pattern)
                }
                // Geodesic lines follow the earth's curvature between points.
                options.geodesic(true)
                map.addPolyline(options)
            }
            // The camera moves only when AppState.defaults is set and the fragment is still
            // attached; the bounds are fit into a 650 by 650 pixel area with no padding.
            if (AppState.defaults != null && getActivity() != null) {
                val boundsSize = 650
                val cu = CameraUpdateFactory.newLatLngBounds(builder.build(), boundsSize, boundsSize, 0)
                map.animateCamera(cu)
            }
        }
    }

    /**
     * The marker title is set only when addMarker returns a marker.
     */
    private fun addTitledMarker(position: LatLng, title: String) {
        val options = MarkerOptions().position(position)
        val marker = map.addMarker(options)
        if (marker != null) {
            marker.title = title
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after onCreateView, so bindings is set here; the header and footer both act as back
        // buttons by popping this fragment.
        contentBinding = bindings!!.second

        bindings!!.first.setOnClickListener {
            parentFragmentManager.popBackStack()
        }

        bindings!!.third.setOnClickListener {
            parentFragmentManager.popBackStack()
        }
        val mapFragment =
            childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        // The map callback then arrives in onMapReady on this fragment.
        mapFragment.getMapAsync(this)
    }

    companion object {
        /**
         * Returns a map for the first BUS leg only: result is created once and later bus legs
         * leave it untouched. Null comes back for a null list or one with no bus leg. That first
         * bus leg must have non-null trip and route IDs, or !! throws. Every leg with a trip ID is
         * logged at debug level.
         */
        fun buildTripIdMap(tripId: List<TripPlane.Plan.Itinerary.Leg>?): HashMap<String, String>? {
            if (tripId != null) {
                var result: HashMap<String, String>? = null
                for (item in tripId) {
                    if (item.getMode() == "BUS" && result == null) {
                        result = HashMap()
                        result["TRIP_ID"] = item.getTripId()!!
                        result["ROUTE_ID"] = item.getRouteId()!!
                        val location = LatLng(item.getFrom().getLat(), item.getFrom().getLon())
                    }
                    if (item.getTripId() != null) {
                        val tripId = item.getTripId()
                        if (tripId != null) {
                            Log.d("OkHttp URL: ", tripId)
                        }
                    }
                }
                return result
            }
            return null
        }
    }

}
