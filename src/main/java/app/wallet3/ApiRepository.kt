/*
 * Holds three untyped slots that mean different things depending on how the object was built. With
 * network services and a string, it makes suspend API calls that wrap each response in
 * SuccessResult or ErrorResult. With a Room database and an insertion adapter, it runs a
 * transactional bulk insert. With views from the companion's inflate functions, it acts as a
 * binding of root, message view, and icon or input field. A member only works when the slots hold
 * the types it casts to; otherwise the cast throws.
 */
package app.wallet3

import android.content.Context
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.room.RoomDatabase
import androidx.viewbinding.ViewBindings
import app.network.DataApiService
import app.util2.AppHelper
import app.work.WorkUtils
import com.prinovik.base.data.local.AppDatabase_Impl
import androidx.room.EntityInsertionAdapter
import result.ErrorResult
import result.SuccessResult
import java.lang.reflect.Method
import java.util.concurrent.CancellationException

class ApiRepository {
    /**
     * In the binding shape this slot holds the inflated root view, and in insertAll it holds the
     * database.
     */
    @JvmField
    var authService: Any? = null

    /**
     * The service used by most API calls, the insertion adapter in insertAll, or the message
     * TextView in a binding.
     */
    @JvmField
    var apiService: Any? = null

    /**
     * The trailing string argument for API calls, or the icon or input view in a binding.
     */
    @JvmField
    var payload: Any? = null

    /**
     * The inflate functions use this overload, so the slots become root, TextView, and ImageView
     * or EditText.
     */
    constructor(authService: Any?, apiService: Any?, payload: Any?) {
        this.authService = authService
        this.apiService = apiService
        this.payload = payload
    }

    /**
     * The payload string is passed as the last argument to getAppConfig, getCustomerIdCard,
     * getTemplate and checkAppUpdate, and to the guest token request.
     */
    constructor(authService: DataApiService, apiService: DataApiService, payload: String) {
        this.authService = authService
        this.apiService = apiService
        this.payload = payload
    }

    /**
     * Stores the range, lists and method in the three slots; no member of this class reads them
     * back in this shape.
     */
    constructor(argumentRange: IntRange, parameterLists: Array<List<*>?>?, method: Method?) {
        this.authService = argumentRange
        this.apiService = parameterLists
        this.payload = method
    }

    /**
     * All slots stay null, so every member fails on its first cast until the fields are assigned.
     */
    constructor()

    // As a view binding (see the companion's inflate functions): the message and its icon or
    // input field.
    val messageView: TextView get() = apiService as TextView
    /**
     * iconView and inputView read the same slot, so only one works for a given object: iconView
     * after inflateLayout, inputView after inflateScrollLayout.
     */
    val iconView: ImageView get() = payload as ImageView
    val inputView: EditText get() = payload as EditText

    /**
     * Every API method below follows this pattern: any exception becomes an ErrorResult rather
     * than escaping to the caller.
     */
    suspend fun getAppConfig(): Any {
        return try {
            val response = (apiService as DataApiService).getAppConfig(payload as String)
            Log.d("API_RESPONSE* ", response.toString())
            SuccessResult(response)
        } catch (e2: Exception) {
            // CancellationException is rethrown instead of wrapped so that coroutine cancellation
            // still reaches the caller's scope.
            if (e2 is CancellationException) {
                WorkUtils.logInfoAndRecord("safeApiCall", "Caught CancellationException. Rethrowing", "At safeApiCall, caught CancellationException. Rethrowing")
                throw e2
            }
            ErrorResult(e2)
        }
    }

    /**
     * The device id goes first and the stored payload second.
     */
    suspend fun getCustomerIdCard(deviceId: String): Any {
        return try {
            val response = (apiService as DataApiService).getCustomerIdCard(deviceId, payload as String)
            Log.e("REPOSITORY API * ", response.toString())
            SuccessResult(response)
        } catch (e2: Exception) {
            if (e2 is CancellationException) {
                WorkUtils.logInfoAndRecord("safeApiCall", "Caught CancellationException. Rethrowing", "At safeApiCall, caught CancellationException. Rethrowing")
                throw e2
            }
            ErrorResult(e2)
        }
    }

    /**
     * Goes through authService, not apiService. Guest users request a token with the payload
     * string, while everyone else uses the other endpoint with a fixed literal.
     */
    suspend fun authenticateFirst(): Any {
        return try {
            val response = if (AppHelper.isGuestUser) {
                (authService as DataApiService).getClientToken(payload as String)
            } else {
                (authService as DataApiService).requestClientToken("YOUR_CLIENT_ID")
            }
            Log.e("REPOSITORY API * ", "FirstAuthResponse received")
            SuccessResult(response)
        } catch (e2: Exception) {
            if (e2 is CancellationException) {
                WorkUtils.logInfoAndRecord("safeApiCall", "Caught CancellationException. Rethrowing", "At safeApiCall, caught CancellationException. Rethrowing")
                throw e2
            }
            ErrorResult(e2)
        }
    }

    suspend fun authenticate(username: String, password: String): Any {
        return try {
            // The credentials are passed through unchanged, and only a fixed message is logged,
            // not the response.
            val response = (authService as DataApiService).loginWithPassword(username, password)
            Log.e("REPOSITORY API * ", "FirstAuthResponse received")
            SuccessResult(response)
        } catch (e2: Exception) {
            if (e2 is CancellationException) {
                WorkUtils.logInfoAndRecord("safeApiCall", "Caught CancellationException. Rethrowing", "At safeApiCall, caught CancellationException. Rethrowing")
                throw e2
            }
            ErrorResult(e2)
        }
    }

    suspend fun getTemplate(adid: String): Any {
        return try {
            val response = (apiService as DataApiService).getTemplate(adid, payload as String)
            Log.e("REPOSITORY API * ", response.toString())
            SuccessResult(response)
        } catch (e2: Exception) {
            if (e2 is CancellationException) {
                WorkUtils.logInfoAndRecord("safeApiCall", "Caught CancellationException. Rethrowing", "At safeApiCall, caught CancellationException. Rethrowing")
                throw e2
            }
            ErrorResult(e2)
        }
    }

    suspend fun checkAppUpdate(adid: String): Any {
        return try {
            val response = (apiService as DataApiService).getAppUpdate(adid, payload as String)
            Log.e("REPOSITORY API * ", response.toString())
            SuccessResult(response)
        } catch (e2: Exception) {
            if (e2 is CancellationException) {
                WorkUtils.logInfoAndRecord("safeApiCall", "Caught CancellationException. Rethrowing", "At safeApiCall, caught CancellationException. Rethrowing")
                throw e2
            }
            ErrorResult(e2)
        }
    }

    fun insertAll(list: List<*>) {
        val database: RoomDatabase = authService as AppDatabase_Impl
        // Room rejects a blocking transaction begun inside a suspending transaction on the same
        // thread.
        database.assertNotSuspendingTransaction()
        database.beginTransaction()
        try {
            (apiService as EntityInsertionAdapter<Any?>).insert(list)
            // This is reached only if insert returns, so endTransaction commits; if insert throws,
            // the finally block ends the transaction without it and the whole list is rolled back.
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
    }

    companion object {
        @JvmStatic
        fun inflateScrollLayout(inflater: LayoutInflater): ApiRepository {
            // Inflated with no parent, so the root's layout params are not applied until the
            // caller attaches it.
            val view = inflater.inflate(2131558478, null, false)
            // id always tracks the lookup in progress, so the exception names the first child that
            // was missing. For example, if the TextView exists but the EditText does not, it
            // reports the second id.
            var id = 2131362483
            val textView = ViewBindings.findChildViewById<TextView>(view, 2131362483)
            if (textView != null) {
                id = 2131362511
                val editText = ViewBindings.findChildViewById<EditText>(view, 2131362511)
                if (editText != null) {
                    return ApiRepository(view as ScrollView, textView, editText)
                }
            }
            val resourceName = view.resources.getResourceName(id)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }

        @JvmStatic
        fun inflateLayout(inflater: LayoutInflater): ApiRepository {
            val view = inflater.inflate(2131558653, null, false)
            // Same scheme as inflateScrollLayout, but the second child is an ImageView and the
            // root is cast to LinearLayout.
            var id = 2131361900
            val textView = ViewBindings.findChildViewById<TextView>(view, 2131361900)
            if (textView != null) {
                id = 2131362554
                val imageView = ViewBindings.findChildViewById<ImageView>(view, 2131362554)
                if (imageView != null) {
                    return ApiRepository(view as LinearLayout, textView, imageView)
                }
            }
            val resourceName = view.resources.getResourceName(id)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }
    }
}
