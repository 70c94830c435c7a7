/*
 * Base Android view model that turns server configuration into stored settings and maps failed
 * network calls to messages for the screen. saveAppConfig parses a JSON string and writes each key
 * it knows through AppUtils2's Zentalio and Rtc save calls. It ends with saveTalveVexConfig, which
 * writes the talvevex block or falls back to resetConfigDefaults. applyServerConfig does the same
 * for a typed AppConfigResponse and then updates push topic subscriptions. getErrorMessage logs a
 * failure and returns a message, and for codes 420 and 401 it starts checkSafeLogout or posts
 * logoutEvent; the live data fields carry these results to screens.
 */
package app.config

import alert2.PushNotificationUtil
import android.app.Application
import android.content.Intent
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import android.content.Context
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.MutableLiveData
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.google.gson.Gson
import retrofit2.HttpException
import app.database.AppDatabaseProvider
import app.launch.ActionRunner
import app.purchase.DispatchCallback
import app.util2.AppUtils2
import app.wallet2.DialogClickListener
import com.prinovik.barcode.services.EventSyncServiceForSafeLogout
import com.prinovik.base.ZentalioApp
import com.prinovik.base.model.AppConfigResponse
import com.prinovik.base.model.BaseResponse
import com.prinovik.base.model.ErrorResponse
import com.prinovik.talvevex.ui.GFHomeActivity
import org.json.JSONException
import org.json.JSONObject
import java.net.UnknownHostException
import kotlin.system.exitProcess

/**
 * Open, so subclasses can override checkSafeLogout and getErrorMessage. The held Application
 * serves as the Context for the AppUtils2 writers, for getString of resource messages and for
 * startActivity.
 */
open class AppConfigViewModel(application: Application)
    : AndroidViewModel(application) {

    /**
     * Guards the 401 branch of getErrorMessage so that logoutEvent is posted at most once while
     * this stays true. It is a public var, so a caller can clear it to allow another post.
     */
    var unauthorizedHandled =false
    /**
     * Receives the action that checkSafeLogout dispatches when the activity table is empty and the
     * network is up; while it is null, that branch does nothing.
     */
    var syncTrigger: DispatchCallback? = null
    /**
     * Same object the superclass holds; the methods below pass it directly wherever a Context or
     * Application is needed.
     */
    private val application = application

    /** A message for the screen (mostly an error message from getErrorMessage). */
    val successEvent = MutableLiveData<String?>()
    /**
     * isLoading and loadingState are one instance, so a write under either name reaches observers
     * of both.
     */
    val loadingState = MutableLiveData<Boolean>()
    /** The loading flag under the name other screens (and Java) read; the same live data. */
    @JvmField
    val isLoading: MutableLiveData<Boolean> = loadingState
    /**
     * Posted true by getErrorMessage on a 401; postValue lets that happen from a background
     * thread.
     */
    val logoutEvent = MutableLiveData<Boolean>()
    /** Error message of the subclasses' loads (FareViewModel and others). */
    val errorData = MutableLiveData<String?>()
    /** The same error message under the name the route loaders use. */
    val error: MutableLiveData<String?>
        get() = errorData

    /**
     * The application, as the context the config writers and handlers use. Its JVM getter has its
     * own name, so a subclass's getContext() function (PaymentViewModel) does not override it.
     */
    @get:JvmName("getApplicationContext")
    val context: Context
        get() = application

    /**
     * Turns off the alert, TalveVex and routes flags and blanks their three URLs in the Rtc store,
     * six keys in all. The key androidTalveVexUrL is spelled exactly as saveTalveVexConfig writes
     * it, so both address one entry; changing only one spelling would leave a stale value behind.
     */
    fun resetConfigDefaults() {
        AppUtils2.saveRtcBoolean(
            application,
            "enableRealTimeAlerts",
            false
        )
        AppUtils2.saveRtcBoolean(
            application,
            "enableTalveVex",
            false
        )
        AppUtils2.saveRtcString(
            application,
            "androidTalveVexUrL",
            ""
        )
        AppUtils2.saveRtcString(
            application,
            "androidRealTimeAlertsUrl",
            ""
        )

        AppUtils2.saveRtcString(
            application,
            "androidRoutesUrl",
            ""
        )

        AppUtils2.saveRtcBoolean(
            application,
            "enableRoutes",
            false
        )
    }

    /**
     * Decides what follows a code 420 response from getErrorMessage, based on the stored
     * activities and connectivity. An empty table while online dispatches an ActionRunner built
     * from this view model and 6 through syncTrigger. Being offline shows a dialog. Any other case
     * queues a one-time EventSyncServiceForSafeLogout work request.
     */
    open fun checkSafeLogout() {
        val db = AppDatabaseProvider.getDatabase(application)

        // A failure reading the table counts as empty, so a database error leads to the dispatch
        // branch when online rather than to the sync worker.
        val isEmpty = try {
            db.activityDao().getAllActivities().isEmpty()
        } catch (e: Exception) {
            Log.d("SafeLogOut:", e.message.toString())
            true
        }

        // Example: one stored activity while online fails this test and the offline test, and so
        // reaches the work request; no activities while offline reaches the dialog.
        if (isEmpty && AppUtils2.isNetworkAvailable(application))  {
             syncTrigger?.dispatch(ActionRunner(this, 6))
        }  else if (!AppUtils2.isNetworkAvailable(application)) {
            // offline: show an alert instead of logging out
            val dialog = AlertDialog.Builder(ZentalioApp.resumedActivity ?: return)
            dialog.setTitle(2131886153)
            dialog.setMessage(2131886625)
            // DialogClickListener(11) handles the only button; the dialog sets no negative button.
            dialog.setPositiveButton(2131886265, DialogClickListener(11))
            dialog.show()
        }  else {
            // enqueue returns at once, so this method does not wait for the sync to run or finish.
            WorkManager.getInstance(getApplication<Application>())
                .enqueue(OneTimeWorkRequest.Builder(EventSyncServiceForSafeLogout::class.java).build())
        }
    }

    /** The screen's message for a failed call (another name of [getErrorMessage]). */
    fun mapError(exception: Throwable): String? = getErrorMessage(exception)

    /**
     * Logs the full stack trace, then picks a message. It returns the raw exception message when
     * writes are disabled, the server's message for an HttpException, and one of two resource
     * strings otherwise. Any exception while doing this ends in the generic resource string,
     * including a null response or error body hit by the !! operators.
     */
    open fun getErrorMessage(exception: Throwable) : String?{
        Log.e("BaseViewModel", "handleError: ${exception.stackTraceToString()}", exception)

        // When AppUtils2.writesDisabled is set, the HTTP handling, including the 420 and 401 side
        // effects, is skipped entirely. A null message becomes the text "null" through toString.
        if (AppUtils2.writesDisabled) {
            return exception.message.toString()
        }

        try{
            if (exception is HttpException) {
                // The OkHttp error body can be read only once, so it is kept in a string and
                // parsed from that string twice: first as BaseResponse, then as ErrorResponse for
                // other codes.
                val responseBody = exception.response()!!.errorBody()!!.string()
                Log.d("BARCODE_ERRO", responseBody)
                val errorResponse = Gson().fromJson(responseBody, BaseResponse::class.java)

                // Code 420 hands off to checkSafeLogout, which a subclass may override; the
                // returned message is still the one parsed into BaseResponse.
                if (exception.code() == 420) {
                    checkSafeLogout()
                } else if (exception.code() == 401) {
                    // Only the first 401 posts logoutEvent; later 401s just return the message.
                    if (!unauthorizedHandled) {
                        logoutEvent.postValue(true)
                        unauthorizedHandled = true
                    }
                } else {
                    // Example: a 400 whose body carries error_description "bad token" returns "bad
                    // token". Without that field the BaseResponse message is returned as parsed,
                    // which may be null.
                    var errorBody = Gson().fromJson(responseBody, ErrorResponse::class.java)
                    if (errorBody.error_description != null) {
                        errorResponse.message = errorBody.error_description
                    }
                }


                // Clears the loading flag only on the HTTP path; the unknown-host and generic
                // branches leave loadingState as it was. This is setValue, so this path has to run
                // on the main thread.
                loadingState.value = false
                return errorResponse.message
            } else if (exception is UnknownHostException) {
                // message for an unreachable host
                return application.getString(2131886630)
            } else {
                // generic error message
                return application.getString(2131886793)
            }
        } catch (e: Exception) {
            // Covers parse failures and the !! checks above, so a failure inside the handling
            // still yields a non-null generic string.
            return application.getString(2131886793)
        }
    }

    /**
     * Starts GFHomeActivity in a new task, clearing activities above it, and then ends the process
     * with status 1 right after the start request. FLAG_ACTIVITY_NEW_TASK is needed because the
     * start comes from the application context, not from an activity. Code after a call to this
     * method in a caller never runs.
     */
    fun restartApp() {
        val mStartActivity = Intent(
            application, GFHomeActivity::class.java
        )
        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        application.startActivity(mStartActivity)
        exitProcess(1)
    }

    /**
     * Writes one config JSON string into the stored settings. Text that does not parse as a JSON
     * object is logged and ignored, and every stored key stays unchanged.
     */
    fun saveAppConfig(appConfig: String?) {
        var jObject: JSONObject? = null
        try {
            jObject = JSONObject(appConfig)
        } catch (e1: JSONException) {
            e1.printStackTrace()
            return
        }

        // A JSONException from any step below aborts the rest of this block, so keys already
        // written keep their new values, later keys keep their old ones, and
        // saveTalveVexConfig is not reached.
        try {
            // A missing key stores true. Otherwise only the text "true", in any letter case,
            // stores true, so a JSON false or "no" stores false.
            AppUtils2.saveZentalioBoolean(
                application,
                "IS_SAVE_CARD_ENABLE",
                if (jObject.has("isSavedCardEnabled")) jObject.optString(
                    "isSavedCardEnabled",
                    "true"
                ).toBoolean() else true
            )
            // getBoolean throws on a value that is not a boolean, which ends the whole block here;
            // a missing key stores false.
            if (jObject.has("canRetrieveOtherDeviceWallets")) {
                AppUtils2.saveZentalioBoolean(
                    application,
                    "canRetrieveOtherDeviceWallets",
                    jObject.getBoolean("canRetrieveOtherDeviceWallets")
                )
            } else {
                AppUtils2.saveZentalioBoolean(application, "canRetrieveOtherDeviceWallets", false)
            }
            // TransitId has to be numeric; its integer value is stored as text, so 42 becomes
            // "42". A non-numeric value aborts the rest of the block.
            if (jObject.has("TransitId")) AppUtils2.saveZentalioString(
                application,
                "transit_id",
                jObject.getInt("TransitId").toString() + ""
            )
            if (jObject.has("key12")) AppUtils2.saveZentalioString(
                application,
                "key12",
                jObject.getString("key12")
            )
            // AgencyId is written here as integer text and again further down with getString,
            // which overwrites it. This first read also means a non-numeric AgencyId aborts the
            // block before the second write is reached.
            if (jObject.has("AgencyId")) AppUtils2.saveZentalioString(
                application,
                "agency_id",
                jObject.getInt("AgencyId").toString() + ""
            )
            // getJSONObject throws when orderLimits is not an object, so a malformed value stops
            // everything after it, including saveTalveVexConfig.
            if (jObject.has("orderLimits")) {
                val orderLimits = jObject.getJSONObject("orderLimits")
                if (orderLimits?.has("registeredUser")!!) {
                    val registeredUser = orderLimits.getJSONObject("registeredUser")
                    // optDouble gives NaN for a missing or non-numeric min or max, and that is
                    // stored as the text "NaN"; a value of 5 is stored as "5.0".
                    val minimum = registeredUser.optDouble("min")
                    val maximum = registeredUser.optDouble("max")
                    // The registered-user limits go to two key pairs, the plain ones and the org_
                    // ones, which hold equal values after this call.
                    AppUtils2.saveZentalioString(application, "maximum_purchase_limit", "$maximum")
                    AppUtils2.saveZentalioString(
                        application,
                        "minimum_purchase_limit",
                        minimum.toString() + ""
                    )
                    AppUtils2.saveZentalioString(
                        application,
                        "org_maximum_purchase_limit",
                        "$maximum"
                    )
                    AppUtils2.saveZentalioString(
                        application,
                        "org_minimum_purchase_limit",
                        minimum.toString() + ""
                    )
                }

                // The account balance limits also use optDouble, so a missing bound is stored as
                // "NaN" instead of throwing.
                if (orderLimits.has("accountBalance")) {
                    val registeredUser = orderLimits.getJSONObject("accountBalance")
                    val max = registeredUser.optDouble("max")
                    val min = registeredUser.optDouble("min")
                    AppUtils2.saveZentalioString(
                        application,
                        "account_balance_limit",
                        "$max"
                    )
                    AppUtils2.saveZentalioString(
                        application,
                        "account_balance_limit_min",
                        "$min"
                    )
                }

                // Guest limits use getDouble, so unlike the two blocks above, a missing or
                // non-numeric min or max throws and aborts the rest of saveAppConfig.
                if (orderLimits.has("guestUser")) {
                    val guestUser = orderLimits.getJSONObject("guestUser")
                    val max = guestUser.getDouble("max")
                    val min = guestUser.getDouble("min")
                    AppUtils2.saveZentalioString(
                        application,
                        "guest_maximum_purchase_limit",
                        "$max"
                    )
                    AppUtils2.saveZentalioString(
                        application,
                        "guest_minimum_purchase_limit",
                        "$min"
                    )
                }
            }
            // Each loyalty rule is stored as the JSON text of its object. An absent rule keeps its
            // earlier stored text, even when LoyaltyProgram itself is present.
            if (jObject.has("LoyaltyProgram")) {
                val loyaltyProgram = jObject.getJSONObject("LoyaltyProgram")
                val bonus_ride = if (loyaltyProgram.has("BONUS_RIDE")) loyaltyProgram.getJSONObject(
                    "BONUS_RIDE"
                ) else null
                val capped_ride =
                    if (loyaltyProgram.has("CAPPED_RIDE")) loyaltyProgram.getJSONObject("CAPPED_RIDE") else null
                if (capped_ride != null) {
                    AppUtils2.saveZentalioString(application, "capped_ride_json", "$capped_ride")
                    Log.d("CAPPED_JSON", "$capped_ride")
                }
                if (bonus_ride != null) {
                    AppUtils2.saveZentalioString(application, "bonus_ride_json", "$bonus_ride")
                    Log.d("CAPPED_JSON", "$bonus_ride")
                }
            }
            if (jObject.has("EndOfTransitDay")) {
                // The value is multiplied by 60 before storing, so 3 is stored as "180".
                val convtToMin = jObject.getInt("EndOfTransitDay") * 60
                AppUtils2.saveZentalioString(application, "EndOfTransitDay", "$convtToMin")
            }
            // Overwrites the agency_id written above with the raw string form of the same value.
            if (jObject.has("AgencyId")) AppUtils2.saveZentalioString(
                application,
                "agency_id",
                jObject.getString("AgencyId")
            )
            if (jObject.has("AgencyContactNumber")) AppUtils2.saveZentalioString(
                application,
                "AgencyContactNumber",
                jObject.getString("AgencyContactNumber")
            )
            // Stored as integer text; an absent key keeps the stored value.
            if (jObject.has("barcodeActivationOffsetInMins")) AppUtils2.saveZentalioString(
                application,
                "barcodeActivationOffsetInMins",
                jObject.getInt("barcodeActivationOffsetInMins").toString() + ""
            )

            // The EULA path goes to the Zentalio store, but its version goes to the Rtc store as
            // integer text.
            if (jObject.has("eula")) {
                val eula = jObject.getJSONObject("eula")
                if (eula.has("path")) {
                    AppUtils2.saveZentalioString(
                        application,
                        "eula",
                        eula.getString("path") + ""
                    )
                }
                if (eula.has("version")) {
                    AppUtils2.saveRtcString(
                        application,
                        "current_eula_version",
                        eula.getInt("version").toString() + ""
                    )
                }
            }

            // app_update records whether forceUpdate is true; optBoolean gives false when it is
            // absent. app_update_version is written only when forceUpdate is true, and a missing
            // minAppVersion then throws and aborts the rest. When forceUpdate is false, the
            // previously stored version stays.
            if (jObject.has("android")) {
                val android = jObject.getJSONObject("android")
                AppUtils2.saveZentalioBoolean(application, "app_update", android.optBoolean("forceUpdate"))
                if (android.has("forceUpdate") && android.getBoolean("forceUpdate")) {
                    AppUtils2.saveZentalioString(
                        application,
                        "app_update_version",
                        android.getString("minAppVersion")
                    )
                }
            }
            // A missing key and a value that getInt rejects both store "2"; the nested catch keeps
            // such a value from aborting the outer block.
            if (!jObject.has("maxAllowedUnSyncedOfflineActivations")) {
                AppUtils2.saveZentalioString(
                    application,
                    "maxAllowedUnSyncedOfflineActivations",
                    "2"
                )
            } else {
                try {
                    AppUtils2.saveZentalioString(
                        application,
                        "maxAllowedUnSyncedOfflineActivations",
                        jObject.getInt("maxAllowedUnSyncedOfflineActivations").toString() + ""
                    )
                } catch (e1: JSONException) {
                    AppUtils2.saveZentalioString(
                        application,
                        "maxAllowedUnSyncedOfflineActivations",
                        "2"
                    )
                }
            }
            ///save register settings
            if (jObject.has("isEMailVerificationEnabled")) {
                // Each registration flag stores false when absent. optBoolean also gives false for
                // a value that is not a boolean, so none of these flags can abort the block.
                AppUtils2.saveRtcBoolean(
                    application,
                    "isEMailVerificationEnabled",
                    jObject.optBoolean("isEMailVerificationEnabled", false)
                );
            } else {
                AppUtils2.saveRtcBoolean(application, "isEMailVerificationEnabled", false)
            }
            if (jObject.has("isSmsVerificationEnabled")) {
                AppUtils2.saveRtcBoolean(
                    application,
                    "isSmsVerificationEnabled",
                    jObject.optBoolean("isSmsVerificationEnabled", false)
                );
            } else {
                AppUtils2.saveRtcBoolean(application, "isSmsVerificationEnabled", false)
            }
            if (jObject.has("isBiometricEnabled")) {
                // The JSON key isBiometricEnabled is stored under a different name,
                // ENABLE_DISABLE_BIO_AUTH_APP_CONFIG.
                AppUtils2.saveRtcBoolean(
                    application,
                    "ENABLE_DISABLE_BIO_AUTH_APP_CONFIG",
                    jObject.optBoolean("isBiometricEnabled", false)
                );
            } else {
                AppUtils2.saveRtcBoolean(application, "ENABLE_DISABLE_BIO_AUTH_APP_CONFIG", false)
            }
            if (jObject.has("isPromocodeEnabled")) {
                AppUtils2.saveRtcBoolean(
                    application,
                    "isPromocodeEnabled",
                    jObject.optBoolean("isPromocodeEnabled", false)
                );
            } else {
                AppUtils2.saveRtcBoolean(application, "isPromocodeEnabled", false)
            }
            ///end save register settings


            if (jObject.has("percentageOfSaleAmount")) {
                // The two fee values are stored as the string form of whatever JSON value is
                // present; absent keys keep their old values.
                AppUtils2.saveZentalioString(application,"percentageOfSaleAmount",jObject.getString("percentageOfSaleAmount"));
            }

            if (jObject.has("fixedAmount")) {
                AppUtils2.saveZentalioString(application,"fixedAmount",jObject.getString("fixedAmount"));
            }

            // Stored under IS_ENABLE_ANONYMOUS_USERS, with the same false fallback as the
            // registration flags.
            if (jObject.has("isEnableAnonymousUsers")) {
                AppUtils2.saveRtcBoolean(
                    application,
                    "IS_ENABLE_ANONYMOUS_USERS",
                    jObject.optBoolean("isEnableAnonymousUsers", false)
                );
            } else {
                AppUtils2.saveRtcBoolean(application, "IS_ENABLE_ANONYMOUS_USERS", false)
            }

            if (jObject.has("isPhoneNumberPrimary")) {
                AppUtils2.saveRtcBoolean(
                    application,
                    "isPhoneNumberPrimary",
                    jObject.optBoolean("isPhoneNumberPrimary", false)
                );
            } else {
                AppUtils2.saveRtcBoolean(application, "isPhoneNumberPrimary", false)
            }

            // Runs last, so it is reached only when every step above has succeeded; a failure
            // above keeps the talvevex keys as they were stored before.
            saveTalveVexConfig(jObject);


        } catch (e1: JSONException) {
            // Only logged; the caller gets no sign that the config was applied only in part.
            e1.printStackTrace()
        }
    }


    /**
     * Stores resource URLs and modification times, API keys and push settings from a typed config
     * response, then aligns the push topic subscriptions with the stored settings.
     */
    fun applyServerConfig(serverResult: AppConfigResponse) {
        // With no resources object, every key in this block keeps its old value. With resources
        // but no helpText, the two help text keys are cleared to empty strings.
        if (serverResult.resources != null) {
            val size = serverResult.resources?.barcodeBackground
            val logoSize = serverResult.resources?.barcodeTimerLogo
            // A null url or lastmodified skips only that key, which keeps its previous value; the
            // logo below follows the same rule.
            if (size != null) {
                if (size.url != null)AppUtils2.saveZentalioString(
                    application,
                    "barcode_image_response",
                    size.url
                )
                if (size.lastmodified != null)AppUtils2.saveZentalioString(
                    application,
                    "barcode_image_modified",
                    size.lastmodified
                )
            }
            if (logoSize != null) {
                if (logoSize.url != null)AppUtils2.saveZentalioString(
                    application,
                    "barcode_logo_response",
                    logoSize.url
                )
                if (logoSize.lastmodified != null)AppUtils2.saveZentalioString(
                    application,
                    "barcode_logo_modified",
                    logoSize.lastmodified
                )
            }
            val helpTextData = serverResult.resources?.helpText
            if (helpTextData != null) {
                AppUtils2.saveRtcString(
                    application,
                    "HELP_TEXT_LAST_MODIFIED",
                    helpTextData.lastmodified ?: ""
                )
                AppUtils2.saveRtcString(
                    application,
                    "HELP_TEXT_LAST_URL",
                    helpTextData.url ?: ""
                )
            } else {
                AppUtils2.saveRtcString(
                    application,
                    "HELP_TEXT_LAST_MODIFIED",
                    ""
                )
                AppUtils2.saveRtcString(
                    application,
                    "HELP_TEXT_LAST_URL",
                    ""
                )
            }
        }

        val android = serverResult.android
        // Without an android section, the Google key falls back to a bundled resource string and
        // APP_CENTER_KEY keeps its old value. With one, each missing field stores the text
        // "No_Data_Assigned".
        if (android == null) {
            AppUtils2.saveRtcString(
                application,
                "GOOGLE_API_KEY",
                application.getString(2131886422)
            )
        } else {
            AppUtils2.saveRtcString(
                application,
                "GOOGLE_API_KEY",
                android.googleMapsKey ?: "No_Data_Assigned"
            )
            AppUtils2.saveRtcString(
                application,
                "APP_CENTER_KEY",
                android.appcenterId ?: "No_Data_Assigned"
            )
        }
        if (serverResult.pushnotifications != null) {
            // Stores the form produced by Gson().toJson. PushNotificationUtil then reads the settings
            // back from the application.
            val pushnotifications = Gson().toJson(serverResult.pushnotifications)
            AppUtils2.saveRtcString(application, "pushnotifications", pushnotifications ?: "No_Data_Assigned")
            // The save on the line above has to stay before this read, or the subscription step
            // would see the previous settings.
            val pushNotifications = PushNotificationUtil.getPushNotifications(application)
            pushNotifications?.let {
                it.systemAlertsTopic?.let { topic ->
                    var preferences = AppUtils2.rtcPreferences
                    if (preferences == null) {
                        preferences = application.getSharedPreferences("RTC", 0)
                        AppUtils2.rtcPreferences = preferences
                    }
                    // Subscribes only when the stored systemAlertsTopic flag is false and
                    // enableSystemAlerts is true. Every other combination unsubscribes, including
                    // a null enableSystemAlerts. Example: a stored flag of true with alerts
                    // enabled still unsubscribes.
                    if (!preferences!!.getBoolean("systemAlertsTopic", false) && it.enableSystemAlerts == true) {
                        PushNotificationUtil.updateTopicSubscription(topic, true)
                    } else {
                        PushNotificationUtil.updateTopicSubscription(topic, false)
                    }
                }
                it.agencyAlertsTopic?.let { topic ->
                    var preferences = AppUtils2.rtcPreferences
                    if (preferences == null) {
                        preferences = application.getSharedPreferences("RTC", 0)
                        AppUtils2.rtcPreferences = preferences
                    }
                    // Same rule for the agency topic, using the stored agencyAlertsTopic flag and
                    // enableAgencyAlerts.
                    if (!preferences!!.getBoolean("agencyAlertsTopic", false) && it.enableAgencyAlerts == true) {
                        PushNotificationUtil.updateTopicSubscription(topic, true)
                    } else {
                        PushNotificationUtil.updateTopicSubscription(topic, false)
                    }
                }
            }
        }
    }

    /**
     * A missing "talvevex" object or any JSONException inside it falls back to
     * resetConfigDefaults. That reset leaves OTPIHOST, enableRealTimeArrivals and
     * androidRealTimeArrivalsUrl untouched, so those keep whatever was stored before or written
     * earlier in this call.
     */
    fun saveTalveVexConfig(jObject: JSONObject) {
        if (jObject.has("talvevex")) {
            val talvevex: JSONObject
            try {
                // getJSONObject throws when talvevex is present but not an object; the outer catch
                // then resets the defaults.
                talvevex = jObject.getJSONObject("talvevex")
                try {

                    // Each field stores either its value or, when absent, false or an empty
                    // string. An absent field therefore clears what an earlier config stored
                    // instead of keeping it.
                    if (talvevex.has("enableRealTimeAlerts")) {
                        // getBoolean throws on a value that is not a boolean, which jumps to the
                        // inner catch and its reset.
                        AppUtils2.saveRtcBoolean(
                            application,
                            "enableRealTimeAlerts",
                            talvevex.getBoolean("enableRealTimeAlerts")
                        )
                    } else {
                        AppUtils2.saveRtcBoolean(
                            application,
                            "enableRealTimeAlerts",
                            false
                        )
                    }

                    if (talvevex.has("enableTalveVex")) {
                        AppUtils2.saveRtcBoolean(
                            application,
                            "enableTalveVex",
                            talvevex.getBoolean("enableTalveVex")
                        )
                    } else {
                        AppUtils2.saveRtcBoolean(
                            application,
                            "enableTalveVex",
                            false
                        )
                    }

                    if (talvevex.has("androidTalveVexUrl")) {
                        val androidTalveVexUrl =
                            talvevex.getString("androidTalveVexUrl")
                        AppUtils2.saveRtcString(
                            application,
                            "androidTalveVexUrL",
                            androidTalveVexUrl
                        )
                    } else {
                        AppUtils2.saveRtcString(
                            application,
                            "androidTalveVexUrL",
                            ""
                        )
                    }

                    if (talvevex.has("androidRealTimeAlertsUrl")) {
                        val androidTripRealAlertManagerUrl =
                            talvevex.getString("androidRealTimeAlertsUrl")
                        AppUtils2.saveRtcString(
                            application,
                            "androidRealTimeAlertsUrl",
                            androidTripRealAlertManagerUrl
                        )
                    } else {
                        AppUtils2.saveRtcString(
                            application,
                            "androidRealTimeAlertsUrl",
                            ""
                        )
                    }

                    // An absent host stores a built-in default address rather than an empty
                    // string; resetConfigDefaults never writes this key.
                    if (talvevex.has("host")) {
                        val host =
                            talvevex.getString("host")
                        AppUtils2.saveRtcString(
                            application,
                            "OTPIHOST",
                            host
                        )
                    } else {
                        AppUtils2.saveRtcString(
                            application,
                            "OTPIHOST",
                            "https://otp.transit.example/"
                        )
                    }


                    if (talvevex.has("enableRoutes")) {
                        // optBoolean stores false for a value that is not a boolean instead of
                        // throwing, unlike the getBoolean reads above, so a bad enableRoutes does
                        // not trigger the reset.
                        AppUtils2.saveRtcBoolean(application,"enableRoutes",talvevex.optBoolean("enableRoutes"))
                    } else {
                        AppUtils2.saveRtcBoolean(application,"enableRoutes",false)
                    }

                    if (talvevex.has("androidRoutesUrl")) {
                        AppUtils2.saveRtcString(application,"androidRoutesUrl",talvevex.getString("androidRoutesUrl"))
                    } else {
                        AppUtils2.saveRtcString(application,"androidRoutesUrl","")
                    }

                    if (talvevex.has("enableRealTimeArrivals")) {
                        AppUtils2.saveRtcBoolean(application,"enableRealTimeArrivals",talvevex.optBoolean("enableRealTimeArrivals"))
                    } else {
                        AppUtils2.saveRtcBoolean(application,"enableRealTimeArrivals",false)
                    }

                    if (talvevex.has("androidRealTimeArrivalsUrl")) {
                        AppUtils2.saveRtcString(application,"androidRealTimeArrivalsUrl",talvevex.getString("androidRealTimeArrivalsUrl"))
                    } else {
                        AppUtils2.saveRtcString(application,"androidRealTimeArrivalsUrl","")
                    }


                } catch (e: JSONException) {
                    // A type error in any talvevex field resets the covered keys, including
                    // ones already written above in this call.
                    resetConfigDefaults()
                }
            } catch (e: JSONException) {
                // Reached when talvevex exists but getJSONObject cannot read it as an object.
                resetConfigDefaults()
            }

        } else {
            // No talvevex object at all: the six covered keys go back to off and empty.
            resetConfigDefaults()
        }
    }
}
