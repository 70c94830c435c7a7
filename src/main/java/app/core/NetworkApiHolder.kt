/*
 * Holds networking state in four untyped slots whose meaning depends on how the instance is used.
 * The shared instance from getInstance keeps the Application, the OTP TripPlannerApi, the data-api
 * Retrofit and a queue. initApi and initOtpApi build Retrofit clients on top of buildClient and
 * store them in those slots, and the getters read them back. bindViews instead fills the same
 * slots with a layout and its three child views. The two permission checks cache a Boolean in
 * tripPlannerApi or apiRetrofit. The application slot must hold an Application before either init
 * method runs, since both cast it.
 */
package app.core

import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.api.TripPlannerApi
import app.network.DataApiService
import androidx.viewbinding.ViewBindings
import app.util2.AppHelper
import com.google.gson.Gson
import com.zentalio.bellevile.R
import javax.inject.Provider
import okhttp3.ConnectionPool
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import okhttp3.Protocol
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import app.util2.AppUtils2
import app.util2.RequestInterceptor
import java.util.ArrayDeque
import java.util.Collections
import java.util.concurrent.TimeUnit

/**
 * The parameters are untyped so that the same four slots can hold API objects, views or cached
 * booleans.
 */
class NetworkApiHolder(application: Any?, tripPlannerApi: Any?, apiRetrofit: Any?, queue: Any?) {

    companion object {
        @JvmField
        var instance: NetworkApiHolder? = null

        /**
         * Synchronized, so concurrent first calls create only one holder, and every later call
         * returns that same instance.
         */
        @JvmStatic
        @Synchronized
        fun getInstance(): NetworkApiHolder {
            if (instance == null) {
                val holder = NetworkApiHolder()
                holder.application = null
                holder.tripPlannerApi = null
                holder.apiRetrofit = null
                // Only queue gets a value here; application stays null until a caller assigns it.
                holder.queue = ArrayDeque<Any>()
                instance = holder
            }
            return instance!!
        }

        @JvmStatic
        fun bindViews(view: View): NetworkApiHolder {
            // id tracks the view currently being looked up, so the thrown message names the first
            // one missing. For example, a missing eventsList leaves id at R.id.eventsList.
            var id = R.id.appBackBtnTv
            val appBackBtnTv = ViewBindings.findChildViewById<TextView>(view, R.id.appBackBtnTv)
            if (appBackBtnTv != null) {
                id = R.id.eventsList
                val eventsList = ViewBindings.findChildViewById<RecyclerView>(view, R.id.eventsList)
                if (eventsList != null) {
                    id = R.id.appTitleTv
                    val appTitleTv = ViewBindings.findChildViewById<TextView>(view, R.id.appTitleTv)
                    if (appTitleTv != null) {
                        // The root must be a LinearLayout or this cast throws ClassCastException.
                        // The root and the three children land in application, tripPlannerApi,
                        // apiRetrofit and queue, in that order.
                        return NetworkApiHolder(view as LinearLayout, appBackBtnTv, eventsList, appTitleTv)
                    }
                }
            }
            val missingId = view.resources.getResourceName(id)
            throw NullPointerException("Missing required view with ID: ".plus(missingId))
        }
    }

    @JvmField
    var application: Any? = application
    @JvmField
    var tripPlannerApi: Any? = tripPlannerApi
    @JvmField
    var apiRetrofit: Any? = apiRetrofit
    @JvmField
    var queue: Any? = queue

    /**
     * Stores the Application that initApi and initOtpApi use for resources, preferences and the
     * request interceptor.
     */
    constructor(application: Application) : this() {
        this.application = application
    }

    constructor() : this(null, null, null, null) {
    }

    /**
     * Each call returns a new builder, so the interceptor initApi adds never reaches the OTP
     * client. BODY level logs full request and response bodies.
     */
    fun buildClient(): OkHttpClient.Builder {
        val loggingInterceptor = HttpLoggingInterceptor()
        loggingInterceptor.level = HttpLoggingInterceptor.Level.BODY
        return OkHttpClient.Builder().apply {
            addInterceptor(loggingInterceptor)
            connectTimeout(60, TimeUnit.SECONDS)
            readTimeout(60, TimeUnit.SECONDS)
            // No idle connections are kept.
            connectionPool(ConnectionPool(0, 5, TimeUnit.MINUTES))
            // The list holds only HTTP_1_1, so none of the checks below throw, and the client is
            // limited to HTTP/1.1.
            val protocolsCopy = listOf<Protocol?>(Protocol.HTTP_1_1).toMutableList()
            if (!protocolsCopy.contains(Protocol.H2_PRIOR_KNOWLEDGE) && !protocolsCopy.contains(Protocol.HTTP_1_1)) {
                throw IllegalArgumentException("protocols must contain h2_prior_knowledge or http/1.1: " + protocolsCopy)
            }
            if (protocolsCopy.contains(Protocol.H2_PRIOR_KNOWLEDGE) && protocolsCopy.size > 1) {
                throw IllegalArgumentException("protocols containing h2_prior_knowledge cannot use other protocols: " + protocolsCopy)
            }
            if (protocolsCopy.contains(Protocol.HTTP_1_0)) {
                throw IllegalArgumentException("protocols must not contain http/1.0: " + protocolsCopy)
            }
            if (protocolsCopy.contains(null)) {
                throw IllegalArgumentException("protocols must not contain null")
            }
            @Suppress("DEPRECATION")
            protocolsCopy.remove(Protocol.SPDY_3)
            protocols(Collections.unmodifiableList(protocolsCopy.filterNotNull()))
        }
    }

    fun initApi(type: String) {
        val client = buildClient()
        // Throws if application is still null or holds something other than an Application.
        val app = application as Application
        // The resource may already carry the scheme; it is added only when missing.
        val base_url = AppHelper.ensureHttpsScheme(app.resources.getString(R.string.base_url))
        // OkHttp runs interceptors in the order they are added. The logging interceptor therefore
        // sees each request before this one does, and changes made here do not appear in the
        // logged request.
        val interceptor = RequestInterceptor(app, type)
        client.addInterceptor(interceptor)
        val retrofit = Retrofit.Builder().apply {
            baseUrl(base_url)
            val jsonParser = Gson()
            val converterFactory = GsonConverterFactory.create(jsonParser)
            addConverterFactory(converterFactory)
            client(client.build())
        }
        // Replaces any earlier client; authRetrofit picks up the new one on its next get().
        apiRetrofit = (retrofit.build())
    }

    fun initOtpApi() {
        val client = buildClient()
        // Fallback host, kept when the stored OTPIHOST is absent or blank.
        var base_url = "https://otp.example/"
        val retrofit = Retrofit.Builder().apply {

            val app = application as Application
            // The "RTC" SharedPreferences is loaded once and cached in AppUtils2.rtcPreferences
            // for later calls.
            val preferences = when (AppUtils2.rtcPreferences == null) {
                true -> {
                    app.getSharedPreferences("RTC", Context.MODE_PRIVATE).also { AppUtils2.rtcPreferences = it }
                }
                else -> AppUtils2.rtcPreferences!!
            }

            // A missing key yields the "No_Data_Assigned" marker; it and a blank value such as "
            // " both fall back to the default host.
            base_url = preferences.getString("OTPIHOST", "No_Data_Assigned")!!
            when (base_url.isBlank() || base_url == "No_Data_Assigned") {
                true -> base_url = "https://otp.example/"
                else -> {}
            }
            // Retrofit rejects a base URL that does not end in "/" with IllegalArgumentException,
            // so a stored host needs the trailing slash.
            baseUrl(base_url)
            val jsonParser = Gson()
            val converterFactory = GsonConverterFactory.create(jsonParser)
            addConverterFactory(converterFactory)
            client(client.build())
        }
        tripPlannerApi = (retrofit.build().create(TripPlannerApi::class.java))
    }

    fun getTripPlannerApi(): TripPlannerApi {
        // A null slot throws, so initOtpApi must run first. If the slot holds another type, such
        // as a cached Boolean, the cast throws ClassCastException.
        return tripPlannerApi as TripPlannerApi?
            ?: throw UninitializedPropertyAccessException("lateinit property tripPlannerApi has not been initialized")
    }

    fun getApiRetrofit(): Retrofit {
        // The slot is filled by initApi or by assigning apiClient.
        return apiRetrofit as Retrofit?
            ?: throw UninitializedPropertyAccessException("lateinit property apiRetrofit has not been initialized")
    }

    /**
     * The check runs only while the slot is null. The result is cached in tripPlannerApi, and
     * later calls return it without asking again. The log line appears only when the permission is
     * missing and DEBUG logging is enabled for the tag.
     */
    fun hasWakeLockPermission(context: Context): Boolean {
        if ((tripPlannerApi as Boolean?) == null) {
            tripPlannerApi = context.checkCallingOrSelfPermission("android.permission.WAKE_LOCK") == PackageManager.PERMISSION_GRANTED
        }
        if (!(tripPlannerApi as Boolean) && Log.isLoggable("FirebaseMessaging", Log.DEBUG)) {
            Log.d(
                "FirebaseMessaging",
                ("Missing Permission: android.permission.WAKE_LOCK this should normally be included by the manifest merger, but may needed to be manually added to your manifest")
            )
        }
        return tripPlannerApi as Boolean
    }

    /**
     * Same pattern as hasWakeLockPermission, with the result cached in apiRetrofit instead.
     */
    fun hasNetworkStatePermission(context: Context): Boolean {
        if ((apiRetrofit as Boolean?) == null) {
            apiRetrofit = context.checkCallingOrSelfPermission("android.permission.ACCESS_NETWORK_STATE") == PackageManager.PERMISSION_GRANTED
        }
        if (!(apiRetrofit as Boolean) && Log.isLoggable("FirebaseMessaging", Log.DEBUG)) {
            Log.d(
                "FirebaseMessaging",
                ("Missing Permission: android.permission.ACCESS_NETWORK_STATE this should normally be included by the manifest merger, but may needed to be manually added to your manifest")
            )
        }
        return apiRetrofit as Boolean
    }


    /** The Retrofit client the data-api services are created from (set by initApi or by the factory). */
    var apiClient: Retrofit?
        get() = apiRetrofit as Retrofit?
        set(value) {
            // Assigning null makes getApiRetrofit throw until initApi runs or a client is assigned
            // again.
            apiRetrofit = value
        }

    /** Builds the data-api client whose requests carry the headers of the given type ("2", "LOGIN"). */
    fun setApiType(type: String) {
        // Each call builds a fresh client and replaces the stored one.
        initApi(type)
    }

    /** The data-api client of the last setApiType (or the one the factory stored). */
    fun obtainApiClient(): Retrofit = getApiRetrofit()

    /** The data-api service, created from the current client on each get(). */
    val authRetrofit: Provider<DataApiService> = Provider { getApiRetrofit().create(DataApiService::class.java) }
}
