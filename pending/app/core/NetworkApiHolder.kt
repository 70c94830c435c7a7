package app.core

import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.api.TripPlannerApi
import app.util2.AppUtils2
import app.util2.RequestInterceptor
import java.nio.ByteBuffer
import java.util.ArrayDeque
import java.util.Collections
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit

/**
 * The four fields hold different types depending on the constructor and on which methods have run.
 * Each getter or check casts its field and throws ClassCastException if it holds another type.
 */
class NetworkApiHolder(application: Any?, tripPlannerApi: Any?, apiRetrofit: Any?, queue: Any?) : C3.b_2 {

    companion object {
        @JvmField
        var instance: NetworkApiHolder? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): NetworkApiHolder {
            if (instance == null) {
                val holder = NetworkApiHolder()
                holder.application = null
                holder.tripPlannerApi = null
                holder.apiRetrofit = null
                holder.queue = ArrayDeque<Any>()
                instance = holder
            }
            return instance!!
        }

        @JvmStatic
        fun bindViews(view: View): NetworkApiHolder {
            // id always names the view being looked up, so the exception reports the first missing
            // view.
            var id = R.id.appBackBtnTv
            val appBackBtnTv = v6.d_2.d(view, R.id.appBackBtnTv) as TextView?
            if (appBackBtnTv != null) {
                id = R.id.eventsList
                val eventsList = v6.d_2.d(view, R.id.eventsList) as RecyclerView?
                if (eventsList != null) {
                    id = R.id.appTitleTv
                    val appTitleTv = v6.d_2.d(view, R.id.appTitleTv) as TextView?
                    if (appTitleTv != null) {
                        // The root must be a LinearLayout. The root and the three views fill the
                        // four fields in order.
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

    constructor(application: Application) : this() {
        this.application = application
    }

    constructor() : this(null, null, null, null) {
    }

    constructor(typeface: Typeface, metadata: m0.b_2) : this(null, null, null, null) {
        application = metadata
        queue = typeface
        apiRetrofit = l0.q_2(1024)

        val offset = metadata.a(6)
        // An offset of 0 means the field is absent, giving a count of 0.
        val count = when (offset != 0) {
            true -> {
                val vectorOffset = offset + metadata.a
                // The vector starts at its stored relative offset plus the slot position, and its
                // first int is the element count.
                val vectorStart = ((metadata.d as ByteBuffer).getInt(vectorOffset) + vectorOffset)
                (metadata.d as ByteBuffer).getInt(vectorStart)
            }
            else -> {
                0
            }
        }
        // Two chars are reserved per entry because a codepoint may need a surrogate pair. For
        // example, 3 entries give 6 chars.
        tripPlannerApi = CharArray(count * 2)
        val listOffset = metadata.a(6)
        val itemCount = when (listOffset != 0) {
            true -> {
                val vectorOffset = listOffset + metadata.a
                val vectorStart = ((metadata.d as ByteBuffer).getInt(vectorOffset) + vectorOffset)
                (metadata.d as ByteBuffer).getInt(vectorStart)
            }
            else -> {
                0
            }
        }

        for (index in 0 until itemCount) {
            val emojiMetadata = l0.t_2(this, index)
            val metadataItem = emojiMetadata.c()
            val idOffset = metadataItem.a(4)
            // A missing id field yields codepoint 0.
            val codepoint = when (idOffset != 0) {
                true -> (metadataItem.d as ByteBuffer).getInt(idOffset + metadataItem.a)
                else -> 0
            }
            java.lang.Character.toChars(codepoint, tripPlannerApi as CharArray, (index * 2))

            // The end index below is b() - 1, which would be -1 if b() were 0.
            v6.c_2.d("invalid metadata codepoint length", emojiMetadata.b() > 0)
            (apiRetrofit as l0.q_2).a(emojiMetadata, 0, emojiMetadata.b() - 1)
        }

    }

    fun buildClient(): O7.v_2 {
        val loggingInterceptor = b8.b_2()
        loggingInterceptor.c = 4
        return O7.v_2().apply {
            c.add(loggingInterceptor)
            g = (Y.h(this@NetworkApiHolder, 9))
            this.s = P7.b_2.b(TimeUnit.SECONDS)
            this.r = P7.b_2.b(TimeUnit.SECONDS)
            this.b = l5.c_2(0, TimeUnit.MINUTES)
            val protocolsCopy = listOf<O7.x_2?>(O7.x_2.HTTP_1_1).toMutableList()
            // The list holds only HTTP_1_1, so none of these checks throw. Any change must keep
            // either HTTP_1_1 or H2_PRIOR_KNOWLEDGE alone, with no HTTP_1_0 and no null.
            if (!protocolsCopy.contains(O7.x_2.H2_PRIOR_KNOWLEDGE) && !protocolsCopy.contains(O7.x_2.HTTP_1_1)) {
                throw IllegalArgumentException("protocols must contain h2_prior_knowledge or http/1.1: " + protocolsCopy)
            }
            if (protocolsCopy.contains(O7.x_2.H2_PRIOR_KNOWLEDGE) && protocolsCopy.size > 1) {
                throw IllegalArgumentException("protocols containing h2_prior_knowledge cannot use other protocols: " + protocolsCopy)
            }
            if (protocolsCopy.contains(O7.x_2.HTTP_1_0)) {
                throw IllegalArgumentException("protocols must not contain http/1.0: " + protocolsCopy)
            }
            if (protocolsCopy.contains(null)) {
                throw IllegalArgumentException("protocols must not contain null")
            }
            protocolsCopy.remove(O7.x_2.SPDY_3)
            protocolsCopy.equals(o)
            o = Collections.unmodifiableList(protocolsCopy)
        }
    }

    fun initApi(type: String) {
        val client = buildClient()
        val app = application as Application
        val base_url = "https://" + app.resources.getString(R.string.base_url)
        val interceptor = RequestInterceptor(app, type)
        client.c.add(interceptor)
        val retrofit = P2.h(4).apply {
            b(base_url)
            val jsonParser = r5.n_2()
            val converterFactory = f8.a_2(jsonParser)
            (q as ArrayList<Any?>).add(converterFactory)
            o = O7.w_2(client)
        }
        apiRetrofit = (retrofit.d())
    }

    /**
     * OTPIHOST is used as stored, with no scheme added. A blank or missing value falls back to the
     * default URL.
     */
    fun initOtpApi() {
        val client = buildClient()
        var base_url = "https://otp.example/"
        val retrofit = P2.h(4).apply {

            val app = application as Application
            val preferences = when (AppUtils2.rtcPreferences == null) {
                true -> {
                    app.getSharedPreferences("RTC", Context.MODE_PRIVATE).also { AppUtils2.rtcPreferences = it }
                }
                else -> AppUtils2.rtcPreferences!!
            }

            base_url = preferences.getString("OTPIHOST", "No_Data_Assigned")!!
            when (base_url.isBlank() || base_url == "No_Data_Assigned") {
                true -> base_url = "https://otp.example/"
                else -> {}
            }
            b(base_url)
            val jsonParser = r5.n_2()
            val converterFactory = f8.a_2(jsonParser)
            (q as ArrayList<Any?>).add(converterFactory)
            o = O7.w_2(client)
        }
        tripPlannerApi = (retrofit.d().p() as TripPlannerApi)
    }

    /**
     * This throws until initOtpApi has run.
     */
    fun getTripPlannerApi(): TripPlannerApi {
        return tripPlannerApi as TripPlannerApi?
            ?: throw UninitializedPropertyAccessException("lateinit property tripPlannerApi has not been initialized")
    }

    fun getApiRetrofit(): a3.a_2 {
        return apiRetrofit as a3.a_2?
            ?: throw UninitializedPropertyAccessException("lateinit property apiRetrofit has not been initialized")
    }

    fun hasWakeLockPermission(context: Context): Boolean {
        // The result is cached in the field, so later calls do not re-check the permission. If
        // initOtpApi has stored the API in this field, the cast throws.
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

    fun hasNetworkStatePermission(context: Context): Boolean {
        // The result is cached the same way in apiRetrofit, which must be null or a Boolean here.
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

    /**
     * Each field must hold a provider. Every call reads all four providers and builds a new
     * G3.k_2.
     */
    override fun get(): Any {
        return G3.k_2(
            (application as w6.a_2).get() as Executor,
            (tripPlannerApi as w6.a_2).get() as H3.d_2,
            (apiRetrofit as a3.c_2).get() as G3.d_2,
            (queue as w6.a_2).get() as I3.c_2
        )
    }

}
