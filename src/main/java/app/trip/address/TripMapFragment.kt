/*
 * Shows the home map screen: it binds the layout's views, loads a Google map asynchronously, asks
 * for the device's last known location and can place markers for stops near a given point. Control
 * runs from onViewCreated through getMapAsync to onMapReady and then getDeviceLocation, with
 * MapListener handling the location result, camera-idle events and info-window clicks. The Triple
 * kept in binding is filled in onViewCreated, used there for click wiring and cleared in
 * onDestroyView. A companion flag allows one automatic jump to AddressSearchFragment each time it
 * is reset. storePickedAddress turns an Address list into AppState.startPlace.
 */
package app.trip.address

import android.Manifest
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.location.Address
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.FragmentContainerView
import androidx.lifecycle.ViewModelProvider
import app.base.BaseActivity
import com.prinovik.R
import app.base.BaseFragment
import com.prinovik.routes.model.Stop
import com.prinovik.talvevex.ui.GFHomeActivity
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import app.purchase.ActionClickListener
import app.wallet2.DialogClickListener
import app.util2.AppUtils
import app.util2.AppUtils2
import async.SearchRepository
import transit.model.TripStop
import app.state.AppState
import androidx.viewbinding.ViewBindings
import androidx.core.content.ContextCompat as ContextCompatHelper
import app.database.AppDatabaseProvider
import app.dialog.AlertDialogBuilder
import logging.Loggable

class TripMapFragment : BaseFragment(), OnMapReadyCallback, GoogleMap.OnMarkerClickListener {

    /**
     * Assigned only in onMapReady; reading it before that callback fires throws because it is
     * lateinit.
     */
    lateinit var map: GoogleMap
    /**
     * Replaced with a new client on each getDeviceLocation call.
     */
    var locationClient: FusedLocationProviderClient? = null
    lateinit var viewModel: SearchRepository
    var stops: List<Stop>? = null
    /**
     * Holds the discovery container, the location button and a nested Triple of the trip row's
     * layout, icon and text. It is typed Any?, so every use casts, and it is null outside the
     * view's lifetime.
     */
    var binding: Triple<Any?, Any?, Any?>? = null
    var zoom: Float? = null
    var lastLatLng: LatLng? = null
    /**
     * Stops farther than this many meters from the center given to addStopMarkers are left off the
     * map.
     */
    val radiusMeters = 804.672

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps this fragment instance across configuration changes instead of recreating it.
        retainInstance = true
        (requireActivity() as GFHomeActivity).dismissProgress(false)
        val factory = (activity as BaseActivity).sessionManager
        // The activity's sessionManager serves as the ViewModel factory, so the activity must be a
        // BaseActivity as well as a GFHomeActivity.
        viewModel = ViewModelProvider(this, factory)[SearchRepository::class.java]
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_trip_map, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Binds the layout's views, failing on the first required view that is missing
        fun missingView(parent: View, id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + parent.resources.getResourceName(id))

        // Lookups whose results are thrown away still check that each view exists and has the
        // expected type.
        ViewBindings.findChildViewById<View>(view, 2131361873) as ImageView? ?: missingView(view, 2131361873)
        ViewBindings.findChildViewById<View>(view, 2131362006) as CardView? ?: missingView(view, 2131362006)
        val discoveryContainer =
            ViewBindings.findChildViewById<View>(view, 2131362060) as FrameLayout? ?: missingView(view, 2131362060)
        ViewBindings.findChildViewById<View>(view, R.id.fHomeMap) as FragmentContainerView?
            ?: missingView(view, R.id.fHomeMap)
        // The root must be a RelativeLayout; any other root throws ClassCastException here.
        view as RelativeLayout
        val locationButton =
            ViewBindings.findChildViewById<View>(view, 2131362552) as ImageView? ?: missingView(view, 2131362552)
        val tripView = ViewBindings.findChildViewById<View>(view, 2131362596) ?: missingView(view, 2131362596)
        val tripIcon =
            ViewBindings.findChildViewById<View>(tripView, 2131362279) as ImageView? ?: missingView(tripView, 2131362279)
        val tripText =
            ViewBindings.findChildViewById<View>(tripView, 2131362830) as TextView? ?: missingView(tripView, 2131362830)
        val trip = Triple(tripView as LinearLayout, tripIcon, tripText)
        ViewBindings.findChildViewById<View>(view, 2131362657) as LinearLayout? ?: missingView(view, 2131362657)
        ViewBindings.findChildViewById<View>(view, 2131362663) as TextView? ?: missingView(view, 2131362663)
        binding = Triple(discoveryContainer, locationButton, trip)

        // The header changes only when the drawable resolves; a null result leaves it as it was.
        val drawable: Drawable? = ContextCompatHelper.getDrawable(requireContext(), 2131230914)
        if (drawable != null) {
            (activity as GFHomeActivity).setHeaderImage(drawable)
        }
        Log.d(TAG, "getLocationPermission: getting location permissions")

        Log.d(TAG, "initMap: initializing map")
        val mapFragment =
            childFragmentManager.findFragmentById(R.id.fHomeMap) as SupportMapFragment
        // onMapReady runs later, once the map has loaded, so map cannot be used before then.
        mapFragment.getMapAsync(this)

        arguments?.let { args ->
            val shouldAutoNavigate =
                args.getBoolean("AUTO_NAVIGATE_TO_NAV_FRAGMENT")

            // The argument alone is not enough; the companion flag must also be false.
            if (shouldAutoNavigate && !autoNavigateDone) {

                // The wallet query runs on the thread that calls onViewCreated, and its result is
                // used at once.
                val hasDb: Boolean = AppDatabaseProvider.getDatabase(requireActivity())
                    .walletDao()
                    .getAll()
                    .isNotEmpty()
                // Navigation happens only when the wallet holds at least one stored ticket or pass
                // (walletInfo rows) and the network is available.
                if (hasDb && AppUtils2.isNetworkAvailable(this)) {

                    // The search screen replaces the discovery container and goes on the back
                    // stack, so Back returns to this map.
                    requireActivity().supportFragmentManager
                        .beginTransaction()
                        .replace(2131362060, AddressSearchFragment(), null)
                        .addToBackStack(null)
                        .commit()
                }

                // The flag is set even when navigation was skipped, so each reset allows exactly
                // one attempt.
                autoNavigateDone = true
            }
        }
        (binding!!.first as FrameLayout).setOnClickListener(FragmentClickListener(this, 0))
        (binding!!.second as ImageView).setOnClickListener(FragmentClickListener(this, 1))
        ((binding!!.third as Triple<*, *, *>).first as LinearLayout).setOnClickListener(FragmentClickListener(this, 2))
        (activity as HostActivity?)?.hideSyncLabel()
        ((binding!!.third as Triple<*, *, *>).third as TextView).text = getString(R.string.home_trip_planning)
        ((binding!!.third as Triple<*, *, *>).third as TextView).setTextColor(resources.getColor(R.color.loc_gray))
        ((binding!!.third as Triple<*, *, *>).first as LinearLayout).contentDescription =
            getString(R.string.home_trip_planning)
        ((binding!!.third as Triple<*, *, *>).second as ImageView).setImageResource(R.drawable.ic_trip_planning)
    }

    override fun onResume() {
        super.onResume()
        AppUtils.trackEvent("TalveVexHome")
        // The permission check happens only once the activity reports talveVexShown.
        if (((activity as GFHomeActivity).talveVexShown)) {
            if (ContextCompatHelper.checkSelfPermission(
                    activity as GFHomeActivity,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                val context: Context = requireActivity()
                // The "RTC" preferences are loaded once and cached in AppUtils2 for later calls.
                var preferences: SharedPreferences? = AppUtils2.rtcPreferences
                if (preferences == null) {
                    preferences = context.getSharedPreferences("RTC", Context.MODE_PRIVATE)
                    AppUtils2.rtcPreferences = preferences
                }
                // A missing "denied" key yields "No_Data_Assigned", which is not "1", so no dialog
                // appears.
                val rtcSettings = preferences!!.getString("denied", "No_Data_Assigned")!!
                // Only the exact string "1" shows the dialog. It appears again on every resume
                // while fine location stays denied and the stored value stays "1".
                if (rtcSettings.equals("1")) {
                    AlertDialogBuilder(activity as GFHomeActivity).apply {
                        setTitle(getString(2131886464))
                        setMessage(getString(2131886463))
                        setPositiveButton(
                            getString(2131886230),
                            DialogClickListener(28)
                        )
                        setNegativeButton(
                            getString(R.string.no), ActionClickListener(
                                this@TripMapFragment, 14
                            )
                        )
                        show()
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    fun getDeviceLocation() {
        Log.d(
            TAG,
            "getDeviceLocation: getting the devices current location"
        )
        locationClient = LocationServices.getFusedLocationProviderClient(requireActivity())

        try {
            // Reading lastLocation can throw SecurityException when location permission is
            // missing. That case is only logged, and no listener is attached.
            val locationResult = locationClient!!.lastLocation
            // MapListener receives the finished Task, which can hold a null location when none is
            // cached.
            locationResult.addOnCompleteListener(MapListener(this@TripMapFragment))

        } catch (e: SecurityException) {
            Log.d(
                TAG,
                "getDeviceLocation: SecurityException: " + e.message
            )
        }
    }

    fun addStopMarkers(center: Location, allStops: List<Stop>?) {
        // allStops must not be null. Each stop is kept by the geodesic distance from
        // Location.distanceTo: with radiusMeters at 804.672, a stop 500 m from center stays and
        // one 900 m away is dropped.
        val nearbyStops = allStops!!.filter { stop ->
            val stopLocation = Location(LocationManager.GPS_PROVIDER).apply {
                latitude = stop.lat
                longitude = stop.lon
            }
            center.distanceTo(stopLocation) <= radiusMeters
        }

        val markers = mutableListOf<Marker?>()

        // Add new markers
        nearbyStops.forEach { stop ->
            val marker = map.addMarker(
                MarkerOptions()
                    .position(LatLng(stop.lat, stop.lon))
                    .title(stop.name)
                    .snippet(stop.code)
            )
            // Custom info window adapter
            val customInfoWindow = StopInfoWindowAdapter().apply {
                // The inflated layout is given to the adapter before the adapter is installed on
                // the map.
                view = requireActivity().layoutInflater.inflate(R.layout.custom_info_window, null)
            }
            // A GoogleMap holds one info window adapter, so the adapter set for the last stop
            // serves every marker.
            map.setInfoWindowAdapter(customInfoWindow)

            // The Stop is stored as the marker's tag, so any code given the marker can read the
            // stop back.
            marker?.tag = stop
            marker?.run {
                markers.add(this)
            }
        }

        // One info-window click listener, set after the loop, covers all markers.
        map.setOnInfoWindowClickListener(MapListener(this@TripMapFragment))

    }

    override fun onMapReady(googleMap: GoogleMap) {
        // Stored first because addStopMarkers and other methods read the lateinit map.
        map = googleMap
        Log.d(TAG, "onMapReady: map is ready")
        getDeviceLocation()

        // Both fine and coarse permission are required before the my-location layer is turned on,
        // since enabling it without permission throws SecurityException.
        if ((ContextCompatHelper.checkSelfPermission(
                requireActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED)
            && ContextCompatHelper.checkSelfPermission(
                requireActivity(),
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            map.isMyLocationEnabled = true
            // The map's own location button is hidden; the layout has its own location ImageView,
            // wired in onViewCreated.
            map.uiSettings.isMyLocationButtonEnabled = false
        }
        // MapListener is notified each time camera movement stops.
        googleMap.setOnCameraIdleListener(MapListener( this@TripMapFragment))

    }

    override fun onMarkerClick(marker: Marker): Boolean {
        // Returning false keeps the default marker behaviour of moving the camera to the marker
        // and opening its info window.
        return false
    }

    companion object {
        /**
         * Used as the tag for this class's Log.d calls.
         */
        private const val TAG = "o3.h"
        /**
         * It lives in the companion, so it lasts across fragment instances for the whole process.
         * Because it starts as true, no auto-navigation happens until something sets it to false.
         */
        var autoNavigateDone = true

        // GFHomeActivity's name for autoNavigateDone: it clears the flag when it opens this map
        // with AUTO_NAVIGATE_TO_NAV_FRAGMENT, so the map navigates once.
        var autoNavigate: Boolean
            get() = autoNavigateDone
            set(value) {
                autoNavigateDone = value
            }
        /**
         * Its string form prefixes the log tag in storePickedAddress.
         */
        val logTag = Loggable()

        fun storePickedAddress(
            latitude: Double,
            longitude: Double,
            pickedDetails: List<Address>?
        ) {
            // A null or empty list leaves AppState.startPlace unchanged.
            if (pickedDetails == null) return

            if (pickedDetails.isNotEmpty()) {
                // Only the first Address is used: its first address line becomes the stop name,
                // and featureName is only logged.
                val addressLine = pickedDetails[0].getAddressLine(0)
                val city = pickedDetails[0].featureName

                // The TripStop keeps the given coordinates and fills its other fields with fixed
                // values.
                AppState.startPlace = TripStop(
                    addressLine,
                    "1",
                    "1",
                    latitude,
                    longitude,
                    0L,
                    1L,
                    1,
                    1,
                    1,
                    true
                )
                // The message lists the address, the feature name, then longitude before latitude.
                Log.d(
                    "${logTag}Pointer Address",
                    "$addressLine,$city,$longitude,$latitude"
                )
            }
        }
    }
}
