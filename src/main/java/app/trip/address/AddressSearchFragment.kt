/*
 * Lets the user choose a trip origin and destination by typing into two autocomplete fields backed
 * by the Places SDK, tapping saved home, work or other stops, or picking from a list of recent
 * addresses. Typed text reaches findPredictions through text-change handlers, and the results fill
 * searchResultList, which placesAdapter shows. Picking a prediction runs onPredictionSelected,
 * which fills the field, publishes a provisional TripStop into startLocationData or
 * endLocationData and fetches place details. proceedIfValid checks both fields against AppState
 * and those LiveData values, then swaps in TripPlanFragment. onCreateView must build binding
 * before onViewCreated wires listeners, and placesClient exists only once onViewCreated ends.
 */
package app.trip.address

import app.accessibility.AccessibilityDelegate
import app.base.BaseActivity
import app.base.BaseFragment
import app.binding.BindingHolder
import app.common.PlacesRestoreListener
import app.database.AppDatabaseProvider
import app.db.query.ButtonBinding
import app.location.GeoLocateListener
import app.purchase.AmountTextWatcher2
import app.purchase.LiveDataObserver
import app.purchase.TaskSuccessListener
import app.state.AppState
import app.trip.adapter.AutocompleteHandler
import app.trip.adapter.PredictionSelectionListener
import app.trip.adapter.RecentAddressAdapter
import app.util2.AppHelper
import app.util2.AppUtils
import app.util2.AppUtils2
import app.work.WorkUtils
import android.app.AlertDialog
import android.content.Context
import android.location.Address
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.AutoCompleteTextView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.viewbinding.ViewBindings
import com.prinovik.talvevex.ui.GFHomeActivity
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.AutocompleteSessionToken
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.net.FetchPlaceRequest
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest
import com.google.android.libraries.places.api.net.PlacesClient
import transit.model.StopPoint
import transit.model.TripStop
import java.util.Collections

/**
 * Implements PlacesRestoreListener and PredictionSelectionListener, so restored places and chosen
 * predictions arrive through those callbacks. The instance is retained across configuration
 * changes while its views are rebuilt.
 */
class AddressSearchFragment : BaseFragment(), PlacesRestoreListener, PredictionSelectionListener {

    companion object {
        const val NO_SELECTION = 0

        // Copies the first geocoded address onto the selected start (type 1) or end place.
        @JvmStatic
        fun applyGeocodedAddress(type: Int, fragment: AddressSearchFragment, addresses: List<Address>?) {
            // A null or empty list leaves both places and both LiveData values untouched, and
            // nothing is logged.
            if (!addresses.isNullOrEmpty()) {
                // Only the first geocoded result is used. Any further matches are ignored.
                val address = addresses[0]
                // Type 1 means the start place. Every other value, including 0, targets the end
                // place.
                if (type == 1) {
                    val start = AppState.startPlace
                    // If AppState has no start place, the found coordinates are dropped, although
                    // the log line below still runs.
                    if (start != null) {
                        start.lat = address.latitude
                        start.lon = address.longitude
                        // The TripStop is mutated in place, and mutating it alone would not notify
                        // anyone. Reassigning the same object to value does make LiveData dispatch
                        // to its observers. Because this uses setValue, it must run on the main
                        // thread.
                        fragment.startLocationData.value = start
                    }
                } else {
                    val end = AppState.endPlace
                    if (end != null) {
                        end.lat = address.latitude
                        end.lon = address.longitude
                        fragment.endLocationData.value = end
                    }
                }
                Log.d("w", "geoLocate: found a location: $address")
            }
        }
    }

    var retryCount = 0
    /**
     * Assigned in onViewCreated. Reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var fusedLocationClient: FusedLocationProviderClient
    /**
     * onCreateView fills these three from saved stops whose stopId is "1", "2" or "3". Each stays
     * null when no such saved stop exists.
     */
    var homePlace: TripStop? = null
    var workPlace: TripStop? = null
    var otherPlace: TripStop? = null

    /**
     * Non-null only between a successful onCreateView and onDestroyView. Every binding!! access
     * outside that window throws NullPointerException.
     */
    var binding: BindingHolder? = null
    /**
     * Set in onViewCreated. onPredictionSelected relies on it already being initialised.
     */
    lateinit var placesAdapter: AutocompleteHandler
    /**
     * Starts null. Whatever value it holds is attached to each place-details request.
     */
    var sessionToken: AutocompleteSessionToken? = null
    var placesClient: PlacesClient? = null
    /**
     * Backing list for placesAdapter. The adapter holds the instance created just before it in
     * onViewCreated, so replacing this field without rebuilding the adapter would detach the two.
     */
    lateinit var searchResultList: ArrayList<Any>

    /**
     * Observed in onViewCreated through PlaceChangeHandler 0 and 1. proceedIfValid compares each
     * field's text with the name held here.
     */
    val startLocationData = MutableLiveData<TripStop?>()
    val endLocationData = MutableLiveData<TripStop?>()

    /**
     * A non-null argument that is not a TripStop makes the cast throw ClassCastException. AppState
     * is updated first so the LiveData values and proceedIfValid see the same places. The method
     * may navigate at once if both fields already match.
     */
    override fun restoreSelectedPlaces(start: Any?, end: Any?) {
        AppState.startPlace = start as TripStop?
        AppState.endPlace = end as TripStop?
        startLocationData.value = AppState.startPlace
        endLocationData.value = AppState.endPlace
        proceedIfValid()
    }

    /**
     * Type 1 fills the origin field and any other type fills the destination. Calling setText also
     * fires the field's text watchers.
     */
    override fun onPredictionSelected(prediction: AutocompletePrediction, type: Int) {
        type.let {
            if (it == 1) {
                (binding!!.originAddress as AutoCompleteTextView).setText(prediction.getFullText(null))
            } else {
                (binding!!.destinationAddress as AutoCompleteTextView).setText(prediction.getFullText(null))
            }
        }

        (activity as BaseActivity).showProgressDialog()

        // Provisional stop with coordinates of 0.0 until the details arrive. Its name is exactly
        // the text just put in the field, so proceedIfValid's case-insensitive name check passes
        // for it. For example, "Main St, Town" in both the field and the name.
        val tempTripStop = TripStop(
            prediction.getFullText(null).toString(),
            prediction.placeId,
            "",
            0.0, 0.0, 0, 0, 1, 1, 1, true
        )

        if (type == 1) {
            startLocationData.value = tempTripStop
        } else {
            endLocationData.value = tempTripStop
        }

        // Empties the suggestion list straight away so stale predictions are not shown while
        // details load.
        searchResultList.clear()
        placesAdapter.notifyDataSetChanged()

        val placeFields = listOf(
            Place.Field.ID,
            Place.Field.DISPLAY_NAME,
            Place.Field.FORMATTED_ADDRESS,
            Place.Field.LOCATION
        )
        // Asks only for id, display name, formatted address and location.
        val fetchPlaceRequest = FetchPlaceRequest.builder(prediction.placeId, placeFields)
            .setSessionToken(sessionToken).build()

        // Logs the request's string form under "REQ", but only when it is not blank.
        val deviceKey = fetchPlaceRequest.toString()
        if (!AppHelper.isBlank(deviceKey) && deviceKey != null) {
            Log.e("REQ", deviceKey)
        }

        // On success the place goes to a PlaceDetailsHandler wrapped in a TaskSuccessListener with
        // code 24. On failure it goes to GeoLocateListener for the same type. If placesClient is
        // still null, no request is sent.
        placesClient?.fetchPlace(fetchPlaceRequest)
            ?.addOnSuccessListener(TaskSuccessListener(PlaceDetailsHandler(type, this, prediction), 24))
            ?.addOnFailureListener(GeoLocateListener(this, type))
    }

    /**
     * appendedText is not used here. It is handed unchanged to PredictionsResultHandler along with
     * the results, and failures go to TaskResultListener.
     */
    fun findPredictions(request: FindAutocompletePredictionsRequest, appendedText: Int) {
        val deviceKey = request.toString()
        if (!AppHelper.isBlank(deviceKey) && deviceKey != null) {
            Log.e("REQ", deviceKey)
        }

        placesClient?.findAutocompletePredictions(request)
            ?.addOnSuccessListener(TaskSuccessListener(PredictionsResultHandler(appendedText, this), 23))
            ?.addOnFailureListener(TaskResultListener(this))
    }

    /**
     * Does nothing unless both fields hold text. Each failed check clears only the offending
     * field, shows the error dialog and stops, so at most one field is cleared per call.
     */
    fun proceedIfValid() {
        try {
            if ((binding!!.originAddress as AutoCompleteTextView).text.isNotEmpty() && (binding!!.destinationAddress as AutoCompleteTextView).text.isNotEmpty()) {

                // Text typed without a chosen place leaves AppState empty, and such text is
                // rejected here.
                if (AppState.startPlace == null) {
                    (binding!!.originAddress as AutoCompleteTextView).setText("")
                    showErrorDialog()
                    return
                }
                if (AppState.endPlace == null) {
                    (binding!!.destinationAddress as AutoCompleteTextView).setText("")
                    showErrorDialog()
                    return
                }

                // The comparison ignores case, so "main st" matches a stop named "Main St". If the
                // LiveData value is null, the !! throws and the catch below swallows it, so no
                // navigation happens.
                if (!(binding!!.originAddress as AutoCompleteTextView).text.toString().equals((startLocationData.value!! as TripStop).name, true)) {
                    (binding!!.originAddress as AutoCompleteTextView).setText("")
                    showErrorDialog()
                    return
                }

                if (!(binding!!.destinationAddress as AutoCompleteTextView).text.toString().equals((endLocationData.value!! as TripStop).name, true)) {
                    (binding!!.destinationAddress as AutoCompleteTextView).setText("")
                    showErrorDialog()
                    return
                }

                // Replaces the hosting container with TripPlanFragment and adds the change to the
                // back stack, so Back returns to this screen.
                val schedule_page = requireActivity().supportFragmentManager
                val firstTransaction = schedule_page.beginTransaction()
                firstTransaction.replace(2131362060, TripPlanFragment(), null)
                firstTransaction.addToBackStack(null)
                firstTransaction.commit()

                // Runs only after a successful commit, so the keyboard stays open when validation
                // fails.
                hideKeyboard()
            }
        } catch (e: Exception) {
            val error = e.toString()
            if (error != null) {
                Log.d("GFNavigationFragment", error)
            }
        }
    }

    /**
     * Hides the keyboard from either field's window. requireActivity throws if the fragment is
     * detached.
     */
    fun hideKeyboard() {
        val inputManager = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputManager.hideSoftInputFromWindow((binding!!.originAddress as AutoCompleteTextView).windowToken, 0)
        inputManager.hideSoftInputFromWindow((binding!!.destinationAddress as AutoCompleteTextView).windowToken, 0)
    }

    /**
     * Uses the AppCompat builder. The single positive button is handled by
     * DismissDialogListener(1).
     */
    fun showErrorDialog() {
        val builder = androidx.appcompat.app.AlertDialog.Builder(requireActivity())
        val title = getString(2131886364)
        builder.setTitle(title)
        builder.setMessage(resources.getString(2131886777))
        builder.setPositiveButton(getString(2131886653), DismissDialogListener(1))
        builder.show()
    }

    /**
     * Uses the platform AlertDialog. It is not cancelable, so Back and outside taps do nothing and
     * the "Ok" button, which also runs DismissDialogListener(2), is the way out.
     */
    fun showAlertDialog() {
        val alertDialog = AlertDialog.Builder(requireActivity())
        alertDialog.setTitle("Alert")
            .setMessage(resources.getString(2131886635))
            .setCancelable(false)
            .setNegativeButton("Ok", DismissDialogListener(2)).create().show()
    }

    /**
     * A retained instance keeps its fields, including the favorite stops and both LiveData values,
     * across configuration changes, while its views are destroyed and rebuilt.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        retainInstance = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        if (activity != null) {
            // The saved-stops query runs synchronously here, before the layout is inflated.
            val trip: List<StopPoint> = AppDatabaseProvider.getInstance(requireActivity()).stopDao().getAllSavedStops()
            for (i in trip.indices) {
                val stopPoint = trip[i]

                // Stops with any other id are ignored. If two saved stops share an id, the later
                // one in the list wins.
                when (stopPoint.stopId) {
                    "1" -> homePlace = TripStop(
                        stopPoint.name, stopPoint.stopId, stopPoint.stopCode,
                        stopPoint.lon, stopPoint.lat, stopPoint.arrival,
                        stopPoint.departure, stopPoint.stopIndex, stopPoint.stopSequence,
                        stopPoint.vertexType, true
                    )
                    "2" -> workPlace = TripStop(
                        stopPoint.name, stopPoint.stopId, stopPoint.stopCode,
                        stopPoint.lon, stopPoint.lat, stopPoint.arrival,
                        stopPoint.departure, stopPoint.stopIndex, stopPoint.stopSequence,
                        stopPoint.vertexType, true
                    )
                    "3" -> otherPlace = TripStop(
                        stopPoint.name, stopPoint.stopId, stopPoint.stopCode,
                        stopPoint.lon, stopPoint.lat, stopPoint.arrival,
                        stopPoint.departure, stopPoint.stopIndex, stopPoint.stopSequence,
                        stopPoint.vertexType, true
                    )
                }
            }

            // Seeds the start LiveData from AppState. Its observer receives this value once the
            // view lifecycle starts.
            startLocationData.value = AppState.startPlace
        }

        val view = inflater.inflate(2131558501, container, false)
        // Id of the first required view that is missing, reported in the exception below
        var missingId = 2131362092
        // Each nested lookup either goes one level deeper or leaves missingId naming the view that
        // failed. Only when every lookup succeeds does the method return a view, and otherwise
        // control falls through to the throw at the end.
        val cancelBtn = ViewBindings.findChildViewById<TextView>(view, 2131362092)

        if (cancelBtn != null) {
            missingId = 2131362119
            val destinationAddress = ViewBindings.findChildViewById<AutoCompleteTextView>(view, 2131362119)
            if (destinationAddress != null) {
                missingId = 2131362120
                // This image and the later one checked the same way only have to exist. They are
                // not kept in the binding.
                if (ViewBindings.findChildViewById<ImageView>(view, 2131362120) != null) {
                    missingId = 2131362154
                    val destinationAddressRel = ViewBindings.findChildViewById<RelativeLayout>(view, 2131362154)
                    if (destinationAddressRel != null) {
                        missingId = 2131362264
                        val homeFavoriteView = ViewBindings.findChildViewById<View>(view, 2131362264)
                        if (homeFavoriteView != null) {
                            // Wraps the included favorite layout so its label, icon and container
                            // can be reached later.
                            val homeFavoriteBinding = ButtonBinding.bind(homeFavoriteView)
                            val recentAddressList = ViewBindings.findChildViewById<ListView>(view, 2131362595)
                            if (recentAddressList != null) {
                                val workFavoriteView = ViewBindings.findChildViewById<View>(view, 2131362646)
                                if (workFavoriteView != null) {
                                    val workFavoriteBinding = ButtonBinding.bind(workFavoriteView)
                                    val addressResultsList = ViewBindings.findChildViewById<ListView>(view, 2131362658)
                                    if (addressResultsList != null) {
                                        val locationButton = ViewBindings.findChildViewById<ImageView>(view, 2131362669)
                                        if (locationButton != null) {
                                            val originatingAddress =
                                                ViewBindings.findChildViewById<AutoCompleteTextView>(view, 2131362714)
                                            if (originatingAddress != null) {
                                                if (ViewBindings.findChildViewById<ImageView>(view, 2131362715) != null) {
                                                    val originatingAddressRel =
                                                        ViewBindings.findChildViewById<RelativeLayout>(view, 2131362731)
                                                    if (originatingAddressRel != null) {
                                                        val otherFavoriteView = ViewBindings.findChildViewById<View>(view, 2131362925)
                                                        if (otherFavoriteView != null) {
                                                            val otherFavoriteBinding = ButtonBinding.bind(otherFavoriteView)
                                                            val errorMsg = ViewBindings.findChildViewById<TextView>(view, 2131362933)
                                                            if (errorMsg != null) {
                                                                // The layout root must be a LinearLayout, or this
                                                                // cast throws ClassCastException.
                                                                val root = view as LinearLayout
                                                                val newBinding = BindingHolder(0)
                                                                newBinding.cancelButton = cancelBtn
                                                                newBinding.destinationAddress = destinationAddress
                                                                newBinding.destinationContainer = destinationAddressRel
                                                                newBinding.homeFavorite = homeFavoriteBinding
                                                                newBinding.recentList = recentAddressList
                                                                newBinding.workFavorite = workFavoriteBinding
                                                                newBinding.resultsList = addressResultsList
                                                                newBinding.locationButton = locationButton
                                                                newBinding.originAddress = originatingAddress
                                                                newBinding.originContainer = originatingAddressRel
                                                                newBinding.otherFavorite = otherFavoriteBinding
                                                                newBinding.errorMsg = errorMsg
                                                                // binding is set only after every required view was
                                                                // found, so a failed inflate leaves it null.
                                                                binding = newBinding
                                                                return root
                                                            }
                                                            missingId = 2131362933
                                                        } else {
                                                            missingId = 2131362925
                                                        }
                                                    } else {
                                                        missingId = 2131362731
                                                    }
                                                } else {
                                                    missingId = 2131362715
                                                }
                                            } else {
                                                missingId = 2131362714
                                            }
                                        } else {
                                            missingId = 2131362669
                                        }
                                    } else {
                                        missingId = 2131362658
                                    }
                                } else {
                                    missingId = 2131362646
                                }
                            } else {
                                missingId = 2131362595
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the recorded id into its resource entry name for the message.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The retained fragment outlives its views, so dropping binding here stops it from holding
        // the old view tree. Any binding!! access after this throws.
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // Sends the tracking event each time the screen resumes, not only on first display.
        AppUtils.trackEvent("TalveVexAddress")
    }

    /**
     * Order matters here. Listeners need binding, the adapter must exist before predictions
     * arrive, and the observers are added last so their first dispatch finds everything in place.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A non-null activity must be a GFHomeActivity, or the second cast throws.
        val gfActivity = activity as HostActivity?

        if (gfActivity != null) {
            (gfActivity as GFHomeActivity).showSyncLabel()
        }

        fusedLocationClient = LocationServices.getFusedLocationProviderClient(requireActivity())
        Log.d("o3.h", "getDeviceLocation: getting the devices current location")

        // Reading lastLocation without location permission throws SecurityException, which is
        // logged instead of crashing. The result goes to TaskResultListener.
        try {
            val location = fusedLocationClient.lastLocation
            location.addOnCompleteListener(TaskResultListener(this))
        } catch (e: SecurityException) {
            WorkUtils.logErrorConcat("getDeviceLocation: SecurityException: ", e.message, "o3.h")
        }
        // The number given to each AddressClickListener tells the shared listener which view was
        // tapped: 1 for the location button, then 2 to 9 and 0 for the other views below. The text
        // watchers get originalLocator + 2, which is 3.
        val originalLocator = 1
        (binding!!.locationButton as ImageView).setOnClickListener(AddressClickListener(originalLocator, this))

        searchResultList = ArrayList()
        // Both fields' handlers get this same builder instance, so anything one handler sets on it
        // is visible to the other.
        val searchRequest = FindAutocompletePredictionsRequest.builder()

        (binding!!.originAddress as AutoCompleteTextView).onFocusChangeListener = AddressFocusListener(0, this)
        (binding!!.destinationAddress as AutoCompleteTextView).onFocusChangeListener = AddressFocusListener(1, this)

        //Address Search
        (binding!!.originAddress as AutoCompleteTextView).addTextChangedListener(AmountTextWatcher2(AddressTextChangeHandler(this, searchRequest, 0), originalLocator + 2))
        (binding!!.destinationAddress as AutoCompleteTextView).addTextChangedListener(AmountTextWatcher2(AddressTextChangeHandler(this, searchRequest, 1), originalLocator + 2))

        // While either field is empty, recent addresses are shown instead of search results.
        if ((binding!!.destinationAddress as AutoCompleteTextView).text.isEmpty() || (binding!!.originAddress as AutoCompleteTextView).text.isEmpty()) {
            (binding!!.recentList as ListView).visibility = View.VISIBLE
            (binding!!.resultsList as ListView).visibility = View.GONE
        }

        (binding!!.originAddress as AutoCompleteTextView).setOnEditorActionListener(AddressEditorActionListener(this, originalLocator))

        (binding!!.destinationAddress as AutoCompleteTextView).setOnEditorActionListener(AddressEditorActionListener(this, 2))


        if (activity != null) {
            // Shown in the reverse of the order the DAO returns. The adapter reports picks to this
            // fragment.
            val recentList = AppDatabaseProvider.getInstance(requireActivity()).recentAddressDao().getRecentTrips()
            val recentAddresses = ArrayList(recentList)
            Log.d("w" + "RECENT_LIST", recentAddresses.size.toString())
            Collections.reverse(recentAddresses)
            val originalRecentAddressAdapter = RecentAddressAdapter(recentAddresses, requireActivity())
            originalRecentAddressAdapter.listener = this
            (binding!!.recentList as ListView).adapter = originalRecentAddressAdapter
            (binding!!.recentList as ListView).visibility = View.VISIBLE
        }


        (binding!!.originAddress as AutoCompleteTextView).setImeActionLabel("GfRoute", 61)
        (binding!!.destinationAddress as AutoCompleteTextView).imeOptions = 61
        (binding!!.destinationAddress as AutoCompleteTextView).setImeActionLabel("GfRoute", EditorInfo.IME_ACTION_DONE)
        (binding!!.destinationAddress as AutoCompleteTextView).imeOptions = EditorInfo.IME_ACTION_DONE


        (binding!!.originAddress as AutoCompleteTextView).setOnClickListener(AddressClickListener(2, this))
        (binding!!.destinationAddress as AutoCompleteTextView).setOnClickListener(AddressClickListener(3, this))

        (binding!!.originAddress as AutoCompleteTextView).setOnTouchListener(TouchStateListener(0, this))
        (binding!!.destinationAddress as AutoCompleteTextView).setOnTouchListener(TouchStateListener(1, this))

        AppUtils.postToParent(binding!!.errorMsg as TextView, 100, 100, 0, 24)

        AppUtils.postToParent(binding!!.cancelButton as TextView, 100, 0, 100, 12)

        AppUtils.postToParent(binding!!.locationButton as ImageView, 100, 0, 100, 12)

        AppUtils.postToParent(binding!!.originAddress as AutoCompleteTextView, 100, 100, 0, 24)

        AppUtils.postToParent(binding!!.destinationAddress as AutoCompleteTextView, 100, 0, 100, 12)

        (binding!!.errorMsg as TextView).setOnClickListener(AddressClickListener(4, this))

        (binding!!.cancelButton as TextView).setOnClickListener(AddressClickListener(5, this))


        (binding!!.destinationAddress as AutoCompleteTextView).setOnEditorActionListener(AddressEditorActionListener(this, 0))

        // One local is reused for the home, work and other favorite bindings in turn.
        var labelBinding = binding!!.homeFavorite as ButtonBinding
        (labelBinding.label as TextView).text = getString(2131886435)
        labelBinding = binding!!.workFavorite as ButtonBinding
        (labelBinding.label as TextView).text = getString(2131886763)
        labelBinding = binding!!.otherFavorite as ButtonBinding
        (labelBinding.label as TextView).text = getString(2131886900)

        ((binding!!.homeFavorite as ButtonBinding).icon as ImageView).setImageResource(2131230941)
        ((binding!!.workFavorite as ButtonBinding).icon as ImageView).setImageResource(2131230958)
        ((binding!!.otherFavorite as ButtonBinding).icon as ImageView).setImageResource(2131230963)

        ((binding!!.homeFavorite as ButtonBinding).container as LinearLayout).contentDescription = getString(2131886433) //adding contentDescription for TalkBack accessibility
        ((binding!!.workFavorite as ButtonBinding).container as LinearLayout).contentDescription = getString(2131886761) //adding contentDescription for TalkBack accessibility
        ((binding!!.otherFavorite as ButtonBinding).container as LinearLayout).contentDescription = getString(2131886898)
        ((binding!!.homeFavorite as ButtonBinding).container as LinearLayout).setOnClickListener(AddressClickListener(6, this))

        ((binding!!.otherFavorite as ButtonBinding).container as LinearLayout).setOnClickListener(AddressClickListener(7, this))

        ((binding!!.workFavorite as ButtonBinding).container as LinearLayout).setOnClickListener(AddressClickListener(8, this))

        (binding!!.originContainer as RelativeLayout).setOnClickListener(AddressClickListener(9, this))

        (binding!!.destinationContainer as RelativeLayout).setOnClickListener(AddressClickListener(0, this))

        searchResultList = ArrayList()
        placesAdapter = AutocompleteHandler(requireActivity(), searchResultList, this)
        (binding!!.resultsList as ListView).adapter = placesAdapter

        // Starts with the bundled key. Preferences are read with a "No_Data_Assigned" default to
        // detect whether a key was stored, and the preference object is cached in AppUtils2 for
        // later reads.
        var goog_api_key: String? = null
        var key = getString(2131886422)
        var service_key: String?
        val prefsContext = context
        if (prefsContext != null) {
            var sharedPrefs = AppUtils2.rtcPreferences
            if (sharedPrefs == null) {
                sharedPrefs = prefsContext.getSharedPreferences("RTC", Context.MODE_PRIVATE)
                AppUtils2.rtcPreferences = sharedPrefs
            }
            service_key = sharedPrefs!!.getString("GOOGLE_API_KEY", "No_Data_Assigned")!!
        } else {
            // A null context gives null here, and null differs from the default, so the branch
            // below still runs.
            service_key = null
        }

        // A key stored in the preferences takes precedence over the bundled one.
        if (service_key != "No_Data_Assigned") {
            val keyContext = context
            if (keyContext != null) {
                var sharedPrefs = AppUtils2.rtcPreferences
                if (sharedPrefs == null) {
                    sharedPrefs = keyContext.getSharedPreferences("RTC", Context.MODE_PRIVATE)
                    AppUtils2.rtcPreferences = sharedPrefs
                }
                goog_api_key = sharedPrefs!!.getString("GOOGLE_API_KEY", "No_Data_Assigned")!!
            }
            // When no context is available, goog_api_key stays null and this produces the text
            // "null", which the check below replaces with the bundled key.
            key = goog_api_key.toString()
        }

        // Trace with no context: service_key is null, key becomes "null", and this line restores
        // the bundled string.
        if (key.isNullOrEmpty() || key == "null") {
            key = getString(2131886422)
        }
        // Places is initialised once per process. A key chosen on a later visit has no effect once
        // initialisation has happened.
        if (!Places.isInitialized()) {
            Places.initializeWithNewPlacesApiEnabled(requireActivity(), key)
        }

        // A new client is made each time the view is created, after the SDK is known to be
        // initialised.
        placesClient = Places.createClient(requireActivity())

        //Setting content description for origin and destination text box.
        val startAccessible = getString(2131886403) //adding contentDescription for TalkBack accessibility
        (binding!!.originAddress as AutoCompleteTextView).accessibilityDelegate = AccessibilityDelegate(startAccessible, 1)
        val endAccessible = getString(2131886838) //adding contentDescription for TalkBack accessibility
        (binding!!.destinationAddress as AutoCompleteTextView).accessibilityDelegate = AccessibilityDelegate(endAccessible, 1)
        // Using viewLifecycleOwner removes these observers when the view is destroyed, so a
        // retained fragment that rebuilds its view does not stack duplicate observers.
        startLocationData.observe(viewLifecycleOwner, LiveDataObserver(29, PlaceChangeHandler(0, this)))
        endLocationData.observe(viewLifecycleOwner, LiveDataObserver(29, PlaceChangeHandler(1, this)))
    }

}
