/*
 * Holds app-wide session flags and the last-seen wallet record in one singleton, and offers
 * stateless helpers that screens call directly. Most helpers read values through the AppUtils2
 * preference getters and treat the stored value "No_Data_Assigned" as absent. They turn those
 * values into request headers, dates, colors and flags. The ticket helpers build WalletContents
 * records for pay-as-you-go purchases, renewals and transfers, and toTicketEntry copies a wallet
 * into an ActivityDetails log row. The vars are shared by every caller in the process, and both
 * header builders read isGuestUser at the moment they are called.
 */
package app.util2

import app.base.BaseActivity
import androidx.core.content.ContextCompat
import app.database.AppDatabaseProvider
import app.dialog.AlertDialogBuilder
import com.google.gson.Gson
import app.state.AppState
import app.ticketing.ActivityDetails
import app.ticketing.AttributeBundle
import androidx.cardview.widget.CardView
import androidx.fragment.app.FragmentActivity
import com.prinovik.R
import com.prinovik.authentication.model.UserAccount
import com.prinovik.base.model.FirstAuthResponse
import com.prinovik.purchase.models.Products
import com.prinovik.ticketing.models.WalletContents
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import android.util.Log
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import java.util.regex.Pattern
import org.json.JSONException
import org.json.JSONObject
import kotlin.text.Regex

/**
 * Master helper class used in different application modules
 */
object AppHelper {
    /**
     * Last wallet record stored by callers. currentContents reads and writes this same field.
     */
    var lastWalletContents: WalletContents? = null
    /**
     * Process-wide map with nullable values. Nothing in this object reads or writes it, so callers
     * decide its keys and contents.
     */
    var map = java.util.HashMap<String, Any?>()
    var pendingSyncCount = 0
    /**
     * When true, both header builders add isAnonymousUser=true and getMinimumPurchaseLimit reads
     * the guest limit key. guestUser exposes the same flag.
     */
    var isGuestUser = false
    var stateFlag = false
    var modeFlag: Boolean = false

    /** Set when sign-in or registration was opened from the settings screen. */
    var isFromSettings = false
    var isSettingsLogin = false
    /** Set when the home screen should open its home content on the next refresh. */
    var isHomeEnabled = false
    /** Set when the wallet-id check of the next screen is to be skipped. */
    var skipWalletCheck = false
    /** Set when the in-app review prompt is due after the next activation. */
    var reviewPromptPending = false
    /** Set once the biometric sign-in screen has run its first check. */
    var flagD = false

    /** Other name of [lastWalletContents]. */
    var currentContents: WalletContents?
        get() = lastWalletContents
        set(value) {
            // Writes through to the backing field, so both names always hold the same value.
            lastWalletContents = value
        }

    /** Other name of [isGuestUser]. */
    var guestUser: Boolean
        /**
         * The JVM names are renamed because this property's default setter would be setGuestUser,
         * which clashes with the setter generated for isGuestUser.
         */
        @JvmName("getGuestUserFlag") get() = isGuestUser
        @JvmName("setGuestUserFlag") set(value) {
            isGuestUser = value
        }

    /**
     * All three aliases delegate to isEmptyString, so a whitespace-only string counts as empty
     * here, unlike Kotlin's own String.isNullOrEmpty.
     */
    fun isBlank(value: String?): Boolean = isEmptyString(value)
    fun isNullOrEmpty(value: String?): Boolean = isEmptyString(value)
    fun isEmpty(value: String?): Boolean = isEmptyString(value)

    /**
     * A null URL passes through as null. Otherwise the result is the same as ensureHttpsScheme.
     */
    fun ensureHttpsPrefix(url: String?): String? = url?.let { ensureHttpsScheme(it) }

    fun logDebug(tag: String, message: String) {
        Log.d(tag, message)
    }

    fun getAppVersion(context: Context): String? = getAppVersionName(context)

    /**
     * Thin alias for toTicketEntry, kept so callers can use either name.
     */
    fun buildActivityDetails(walletContents: WalletContents, isPass: Boolean, timestamp: Long): ActivityDetails =
        toTicketEntry(walletContents, isPass, timestamp)

    /**
     * Alias for buildTransferWallet. A null argument still yields a transfer-typed wallet.
     */
    fun createTransferContents(transactionInfo: WalletContents?): WalletContents = buildTransferWallet(transactionInfo)

    /**
     * Alias for extractIdentifierPart, which returns the part before the first "$".
     */
    fun baseIdentifier(identifier: String): String = extractIdentifierPart(identifier)


    fun ensureHttpsScheme(url: String): String {
        return if (!url.startsWith("http://") && !url.startsWith("https://")) "https://$url" else url
    }

    /**
     * Returns true if either of two preference keys matches, each compared case-insensitively. The
     * two keys use different spellings of the value.
     */
    fun isAccountBased(applicationContext: Context): Boolean {
        return AppUtils2.getZentalioString(applicationContext, "account_Type")
            .equals(
                "Account-Based",
                ignoreCase = true
            ) || AppUtils2.getZentalioString(applicationContext, "profile_type")
            .equals("ACCOUNT_BASED", ignoreCase = true)
    }

    /**
     * The stored last activation time is parsed as epoch milliseconds. A missing or non-numeric
     * value leaves it at 0, so the result is then true for any non-negative passback time.
     */
    fun isPassbackTimeElapsed(context: Context, products: Products): Boolean {
        val mLastPayAsYouGoTimePref =
            AppUtils2.getZentalioString(context, "LAST_PAY_AS_YOU_GO_ACTIVATION_TIME")
        var lngstrLastPayAsYouGoTime = 0L
        try {
            lngstrLastPayAsYouGoTime = mLastPayAsYouGoTimePref.toLong()
        } catch (ex: Exception) {
        }
        // passbackTime is taken as seconds. For example, a last time of 1000000 with passbackTime
        // 60 gives 1060000, and the method returns true once the clock reaches that value.
        val milisecond = products.passbackTime * 1000
        return lngstrLastPayAsYouGoTime + milisecond <= System.currentTimeMillis()
    }

    /**
     * Compares the configured limit with the number of stored activities whose type is not
     * "Deactivate". A non-numeric limit or any other exception is logged and the method returns
     * false.
     */
    fun isMaxOfflineActivationsReached(context: FragmentActivity): Boolean {
        // Fetch ZentaLio string preference
        val maxUnsyncOfflineActivationstrPref = AppUtils2.getZentalioString(
            context,
            "maxAllowedUnSyncedOfflineActivations"
        )
        // The database is obtained outside the try block, so a failure here is not caught by the
        // handlers below.
        val mAppDatabase = AppDatabaseProvider.getDatabase(context)

        try {
            val maxAllowedOfflineActivations = maxUnsyncOfflineActivationstrPref.toInt()
            val ticketCount = mAppDatabase.activityDao().getAllActivities()
            val ticketCountExcludingDeactivation =
                ticketCount.filter { it.activityType != "Deactivate" }
            // Equality counts as reached. For example, a limit of 3 with 3 non-deactivation rows
            // returns true.
            if (maxAllowedOfflineActivations <= ticketCountExcludingDeactivation.size)
                return true
        } catch (numberformater: NumberFormatException) {
            val message = "Max offline Activation: ${numberformater.message}"
            if (!isEmptyString(message)) {
                Log.e(AppHelper::class.java.simpleName, message)
            }
        } catch (e: Exception) {
            val message = "Max offline Activation: ${e.message}"
            if (!isEmptyString(message)) {
                Log.e(AppHelper::class.java.simpleName, message)
            }
        }

        return false
    }

    // true when the value is null or holds only characters up to a space
    fun isEmptyString(value: String?): Boolean {
        if (value != null) {
            return value.trim { it <= ' ' }.isEmpty()
        }
        return true
    }


    /**
     * Lazily caches the "RTC" SharedPreferences in AppUtils2.rtcPreferences on first use. Later
     * calls reuse that instance whatever context they pass. A missing key reads as false.
     */
    fun isPhoneNumberPrimary(applicationContext: Context): Boolean {
        if (AppUtils2.rtcPreferences == null) {
            AppUtils2.rtcPreferences = applicationContext.getSharedPreferences("RTC", Context.MODE_PRIVATE)
        }
        return AppUtils2.rtcPreferences!!.getBoolean("isPhoneNumberPrimary", false)
    }

    /**
     * Reads from the same cached "RTC" preferences as isPhoneNumberPrimary. A missing key gives
     * false.
     */
    fun isSmsVerificationEnabled(applicationContext: Context): Boolean {
        if (AppUtils2.rtcPreferences == null) {
            AppUtils2.rtcPreferences = applicationContext.getSharedPreferences("RTC", Context.MODE_PRIVATE)
        }
        return AppUtils2.rtcPreferences!!.getBoolean("isSmsVerificationEnabled", false)
    }


    /**
     * Acts only when the price equals 0.00f exactly. In that case activity must be non-null, and
     * an empty observer is attached to the wallet LiveData for the product id.
     */
    fun observeZeroPriceWallet(activity: FragmentActivity?, products: Products) {
        if (products.price == 0.00f) {
            val db = AppDatabaseProvider.getDatabase(activity!!)

            try {
                // observeForever needs no lifecycle owner and keeps the source active while
                // registered. LiveData requires this call on the main thread. Exceptions are
                // printed and swallowed.
                db.walletDao().getWallet(products.productId)
                    .observeForever { }
            } catch (io: Exception) {
                io.printStackTrace()
            }
        }
    }

    /**
     * color is a color resource id, resolved through ContextCompat, not an ARGB value. The card
     * gets a white fill, a 3-pixel stroke and a 15-pixel corner radius, replacing any existing
     * background.
     */
    fun applyCardStyle(context: Context, rectangle: CardView, color: Int) {

        val shape = GradientDrawable()

        shape.setColor(Color.parseColor("#FFFFFF"))
        shape.setStroke(3, ContextCompat.getColor(context, color));
        shape.cornerRadius = 15f

        rectangle.background = shape

    }

    /**
     * Shows the update title and message with a single OK button that only dismisses the dialog.
     */
    fun showOkDialog(context: FragmentActivity) {
        val builder = AlertDialogBuilder(context)
        builder.params.title = context.resources.getString(R.string.dialog_title_update)
        builder.params.message = context.resources.getString(R.string.snackbar_update_message)

        builder.setPositiveButton(
            android.R.string.ok
        ) { dialog, which ->
            dialog.dismiss()
        }
        builder.show()
    }

    /**
     * Pattern.quote makes "$" a literal separator instead of the regex end anchor, and trailing
     * empty parts are dropped. For example, "P12$1700" gives "P12" and "$abc" gives "". An empty
     * input leaves no parts, so indexing [0] throws.
     */
    fun extractIdentifierPart(identifier: String): String {
        val sidlist = identifier.split(Regex(Pattern.quote("$")))
        val lastItem =
            sidlist.dropLastWhile { it.isEmpty() }.toTypedArray()[0]
        return lastItem
    }

    /**
     * Same split but returns every part. Only trailing empty parts are removed, so "A$$B$" gives
     * ["A", "", "B"].
     */
    fun splitIdentifierParts(identifier: String): Array<String> {
        val sidlist = identifier.split(Regex(Pattern.quote("$")))
        val lastItem = sidlist.dropLastWhile { it.isEmpty() }.toTypedArray()
        return lastItem
    }

    /**
     * Integer division drops the remainder. For example, 59 gives "59 seconds", 60 gives "1
     * minutes" and 125 gives "2 minutes".
     */
    fun formatDuration(arg: Int): String {
        return when (arg > 59) {
            true -> {
                "${(arg / 60)} minutes"
            }
            else -> {
                "$arg seconds"
            }
        }
    }

    /**
     * Copies location, route and identifier fields from the wallet. The log type comes from
     * isPass, not from the wallet's own type, and a second step then branches on the wallet type.
     */
    fun toTicketEntry(
        walletContents: WalletContents,
        isPass: Boolean,
        timestamp: Long
    ): ActivityDetails {
        val logEntry = ActivityDetails()
        logEntry.activationType = walletContents.activationType
        logEntry.activityType = walletContents.activityType
        logEntry.stationId = walletContents.stationId
        logEntry.stationName = walletContents.stationName
        logEntry.stationAddress = walletContents.stationAddress
        logEntry.route = walletContents.route
        logEntry.direction = walletContents.direction
        logEntry.timestamp = timestamp
        logEntry.identifier = walletContents.identifier
        logEntry.distance = walletContents.valueRemaining
        logEntry.type = if (isPass) "pass" else "payAsYouGo"
        when {
            // For pay-as-you-go, the display name is the ticket identifier and the fare is the
            // wallet price. Distance is set again to the same remaining value.
            walletContents.type.equals("payAsYouGo", ignoreCase = true) -> {

                logEntry.displayName = walletContents.ticketIdentifier
                logEntry.fare = walletContents.price
                logEntry.distance = walletContents.valueRemaining
            }
            walletContents.type.equals("stored_ride", ignoreCase = true) -> {
                // The template turns a null identifier into "null", which has no "$", so it stays
                // unchanged. Otherwise "SR9$1700" is cut to "SR9" by a literal string split.
                if ("${walletContents.identifier}".contains("$", false)) {
                    logEntry.identifier = "${walletContents.identifier}".split("$")[0]
                }
            }
        }
        return logEntry
    }

    /**
     * A null response stores nothing. Otherwise the method stores the token, with the sentinel as
     * fallback when it is null, then an absolute expiry, then the raw token under a second key.
     */
    fun saveAuthResponse(application: Context, authResponse: FirstAuthResponse?) {

        if (authResponse != null) {

            AppUtils2.saveZentalioString(
                application,
                "first_auth_token",
                authResponse.access_token ?: "No_Data_Assigned"
            )
            // expires_in is treated as seconds and turned into an absolute epoch time. For
            // example, now=1000000 with expires_in=3600 gives 4600000.
            val actualExpiryTime = System.currentTimeMillis() + (authResponse.expires_in * 1000)
            AppUtils2.saveZentalioString(
                application,
                "first_auth_token_expiry",
                "$actualExpiryTime"
            )
            AppUtils2.saveZentalioString(
                application,
                "access_token_for_id",
                authResponse.access_token
            )

        }
    }

    /**
     * Builds a new map on every call. The Timestamp is the current time in milliseconds, and
     * DeviceId comes from getDeviceId, which may create and persist an id on first use. Latitude
     * and longitude come from the RTC preferences.
     */
    fun buildRequestHeaders(
        context: Context,
        accessToken: String?
    ): HashMap<String, String> {
        val headers: HashMap<String, String> = java.util.HashMap()
        headers["app_version"] = "2.9.32"
        headers["app_os"] = "android"
        headers["Timestamp"] = "${System.currentTimeMillis()}"
        headers["DeviceId"] = getDeviceId(context)
        headers["Content-Type"] = "application/json"
        headers["Accept"] = "application/json"
        headers["latitude"] = AppUtils2.getRtcString(
            context, "LAST_KNOWN_LATITUDE"
        )
        headers["longitude"] = AppUtils2.getRtcString(
            context, "LAST_KNOWN_LONGITUDE"
        )
        // Any non-null token, even an empty one, uses the lowercase "bearer" scheme. Only a null
        // token falls back to Basic credentials from AppState.
        if (accessToken != null) {
            headers["Authorization"] = "bearer $accessToken"
        } else {
            headers["Authorization"] = "Basic ${AppState.basicAuthCredentials}"
        }
        if (isGuestUser)
            headers["isAnonymousUser"] = "true"
        return headers
    }

    /**
     * Always returns a map despite the nullable return type. Unlike buildRequestHeaders, it reads
     * the token and app version from preferences and sends no content-type, location or timestamp
     * headers.
     */
    fun buildAuthHeaders(context: Context): HashMap<String, String>? {
        val authenticationToken =
            "bearer ${AppUtils2.getZentalioString(context, "access_token")}"
        val headers: HashMap<String, String> = java.util.HashMap()
        headers["Authorization"] = authenticationToken
        headers["DeviceId"] =
            getDeviceId(context)
        headers["app_os"] = "android"
        headers["app_version"] =
            AppUtils2.getZentalioString(context, "app_current_version")

        if (isGuestUser)
            headers["isAnonymousUser"] = "true"
        return headers
    }

    /**
     * Builds a fresh active pay-as-you-go wallet from the product. Ticket group and member are
     * copied only when their preferences differ from the sentinel. A null product designator
     * throws on the !! below.
     */
    fun createPayAsYouGoWallet(
        context: Context,
        products: Products
    ): WalletContents {
        var walletContents = WalletContents()
        walletContents.fare = products.price
        walletContents.price = products.price

        // The empty branch leaves ticketGroup at its default when no group id is stored.
        if (AppUtils2.getZentalioString(context, "ticket_group_id")
                .equals("No_Data_Assigned", ignoreCase = true)
        ) {
        } else {
            Log.d(
                "GROUP_ID",
                AppUtils2.getZentalioString(context, "ticket_group_id")
            )
            walletContents.ticketGroup =
                AppUtils2.getZentalioString(context, "ticket_group_id")
        }
        if (AppUtils2.getZentalioString(context, "member_id")
                .equals("No_Data_Assigned", ignoreCase = true)
        ) {
        } else {
            Log.d(
                "MEMBER_ID",
                AppUtils2.getZentalioString(context, "member_id")
            )
            walletContents.member =
                AppUtils2.getZentalioString(context, "member_id")
        }
        walletContents.activationDate = "${System.currentTimeMillis()}"
        walletContents.purchasedDate = getNowMillis()
        walletContents.description = products.productDescription
        walletContents.type = "payAsYouGo"
        walletContents.ticketIdentifier = products.productId
        walletContents.designator = products.designator!!.toLong()
        // The "$" separator here is the one that extractIdentifierPart and toTicketEntry split on.
        walletContents.identifier = products.productId + "$" + System.currentTimeMillis()
        walletContents.visibleStatus = "Active"
        walletContents.instanceCount = 0
        walletContents.lastActivationTime = 0
        walletContents.status = "active"
        walletContents.purchasedDate = AppHelper.getNowMillis()
        walletContents.ticketEffectiveDate = System.currentTimeMillis()
        walletContents.ticketTypeId = products.ticketId
        walletContents.ticketFarecode = products.fareCode
        walletContents.barcodeTimer = products.barcodeTimer
        walletContents.isBRTEnabled = products.isBRTEnabled
        walletContents.brtTimer = products.brtTimer
        walletContents.attributes = AttributeBundle(null)
        // barcodeTimer is taken as seconds. For example, 300 makes the ticket expire 300000 ms
        // after creation.
        walletContents.ticketExpiryDate = System.currentTimeMillis() + products.barcodeTimer * 1000
        walletContents.transferTicket = products.transferTicket

        return walletContents
    }

    fun getAppName(context: Context): String {
        return context.resources.getString(R.string.app_name)
    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is not found, and versionName
     * can be null.
     */
    fun getAppVersionName(context: Context): String? {
        var versionName = ""
        versionName = context.packageManager.getPackageInfo(context.packageName, 0).versionName
        return versionName
    }

    /**
     * Produces "<label> v<name>.<code>". A NameNotFoundException is printed and leaves the name
     * empty and the code 0. On API 28 and above the long version code is truncated to Int.
     */
    fun getAppVersionLabel(context: Context): String {
        val label = context.resources.getString(R.string.app_name_version_label)
        context.resources.getString(R.string.unknown)
        var versionName = ""
        var versionCode = 0
        try {
            versionName = getAppVersionName(context)!!
            val pInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            versionCode = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                pInfo.longVersionCode
            } else {
                pInfo.versionCode.toLong()
            }).toInt()
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return "$label v$versionName.$versionCode"
    }


    /**
     * matches() requires the whole string to be 3, 6 or 8 lowercase hex digits. A matching value
     * such as "ff0000" becomes "#ff0000". Anything else, including uppercase digits, falls back to
     * #212121.
     */
    fun parseHexColor(color: String): Int {

        var result = false
        val matcher =
            Pattern.compile("([0-9a-f]{3}|[0-9a-f]{6}|[0-9a-f]{8})").matcher(color)
        if (matcher.matches()) {
            result = true
        }

        val colorValue: Int

        if(result){
            if (color.startsWith("#")){
                colorValue = Color.parseColor(color)
            }else{
                colorValue = Color.parseColor("#${color}")
            }
        }else{
            colorValue = Color.parseColor("#212121")
        }
        return colorValue
    }

    /**
     * Falls back to the bundled countryCodePrefix resource when the stored code is the sentinel or
     * empty.
     */
    fun getCountryCode(context: Context): String {
        var countryCode = AppUtils2.getZentalioString(context, "country_code")
        if (countryCode == "No_Data_Assigned" || countryCode.isEmpty()) {
            countryCode = context.resources.getString(R.string.countryCodePrefix)
        }

        return countryCode
    }

    /**
     * Expects epoch milliseconds as text and formats them as month/day/year with a 12-hour time
     * and AM/PM, in the default time zone and locale. Non-numeric input is logged and returns "".
     */
    fun formatDateTime(date: String): String {
        try {
            val dateFormat = SimpleDateFormat("MM/dd/yyyy - hh:mm a")
            val cal = Calendar.getInstance()
            cal.timeInMillis = date.toLong()
            return dateFormat.format(cal.time)
        } catch (e: Exception) {
            val message = "${e.message}"
            if (!isEmptyString(message)) {
                Log.e("Time conversion ", message)
            }
        }
        return ""
    }

    /**
     * Returns the current instant in epoch milliseconds, not truncated to the start of the day.
     */
    fun getNowMillis(): Long {
        val sdf = SimpleDateFormat("MM/dd/yyyy")
        val c = Calendar.getInstance()
        return c.time.time
    }

    /**
     * Returns the id cached in the "CooCoo" preferences if present. Otherwise it tries ANDROID_ID,
     * then the telephony device id, then a random UUID, and persists the result so later calls
     * return the same id.
     */
    fun getDeviceId(context: Context): String {
        val prefs = context.getSharedPreferences("CooCoo", Context.MODE_PRIVATE)
        var id = prefs.getString("deviceId", "")
        val uuidGenerated = id
        if (isEmptyString(uuidGenerated)) {
            id = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            // fall back to the telephony device id when the Android ID is missing or the shared default value
            if (isEmptyString(id) || id == "9774d56d682e549c") {
                val telephonyManager =
                    context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                // Reset before the telephony call so that a SecurityException leaves the id blank
                // and the UUID fallback applies.
                id = ""
                try {
                    id = telephonyManager.deviceId
                } catch (e2: SecurityException) {
                }

            }
            if (isEmptyString(id)) {
                id = UUID.randomUUID().toString()
            }
            // apply writes in the background, but the in-memory preferences update at once, so the
            // next call sees the stored id.
            prefs.edit().putString("deviceId", id).apply()
        }
        return id ?: ""
    }


    /**
     * Uses the system resources rather than an app context, so the result is the device's first
     * locale and not an app-level override.
     */
    fun getDeviceLanguageTag(): String {
        return (if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            Resources.getSystem().configuration.locales.get(0)
        } else {
            Resources.getSystem().configuration.locale
        }).toLanguageTag()
    }

    /**
     * Moves the calendar forward by whole 24-hour days, sets that day to midnight, then steps back
     * one second. For example, days=1 from 10:00 gives 23:59:59 of the calendar's own day. The 24L
     * keeps the product in Long.
     */
    fun getEndOfDayMillis(daysFromToday: Int,calendar: Calendar): String {
        val tomorrow = Calendar.getInstance()
        tomorrow.timeInMillis = calendar.timeInMillis  + (daysFromToday * 24L * 60 * 60 * 1000)

        val cal = Calendar.getInstance()
        cal.time = tomorrow.time
        cal.set(Calendar.AM_PM, Calendar.AM)
        cal.set(Calendar.HOUR_OF_DAY, 0)
        cal.set(Calendar.HOUR, 0)
        cal.set(Calendar.MINUTE, 0)
        cal.set(Calendar.SECOND, 0)
        cal.set(Calendar.MILLISECOND, 0)
        cal.add(Calendar.SECOND, -1)
        return "${cal.timeInMillis}"
    }

    /**
     * DateFormat.format treats the Long as epoch milliseconds and formats a 12-hour time with
     * AM/PM in the default time zone. The default locale is only logged.
     */
    fun formatTime(messageDate: Long): String {
        val simpleDateFormat = SimpleDateFormat("hh:mm a")
        val default = Locale.getDefault().toString()
        if (default != null) {
            Log.d("tag", default)
        }
        return simpleDateFormat.format(messageDate)
    }

    /**
     * Builds a query fragment such as "tenant=<groupName>" from the groupName resource.
     */
    fun getTenantParam(context: Context): String {
        return "tenant=" + context.resources.getString(R.string.groupName)
    }

    /**
     * A null context throws on !!. The method returns null when the stored value is the sentinel
     * or is not valid JSON; the JSON error is printed.
     */
    fun getJsonPref(context: Context?, key: String?): JSONObject? {
        val ticketSubTypePref = AppUtils2.getZentalioString(context!!, key)
        var jObjectPref: JSONObject? = null
        try {
            if (!ticketSubTypePref.equals("No_Data_Assigned", ignoreCase = true)) {
                jObjectPref = JSONObject(ticketSubTypePref)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return jObjectPref
    }

    /**
     * There is no catch here, so non-numeric input throws NumberFormatException.
     */
    fun formatDate(string: String): String {
        val dateFormat: DateFormat = SimpleDateFormat("MM/dd/yyyy")
        val cal = Calendar.getInstance()
        cal.timeInMillis = string.toLong()
        return dateFormat.format(cal.time)
    }

    /**
     * EndOfTransitDay is seconds after local midnight, with 0 used when it is unset or
     * non-numeric. The result is midnight plus that offset, using the previous day's midnight when
     * the current time of day is still before the offset.
     */
    fun getLoyaltyDayStart(mContext: Context): Long {

        var offset: Long = 0
        try {
            offset = AppUtils2.getZentalioString(mContext, "EndOfTransitDay")
                .toLong()
            Log.d("Bonus LOYALTY", "offset$offset")
        } catch (e: java.lang.Exception) {
            Log.d("Bonus LOYALTY", "offset is not set0")
            offset = 0
        }
        val currentTimeMillis = Date().time
        val cal = Calendar.getInstance()
        // milliseconds elapsed since local midnight
        val timeOfDayMillis = (cal.get(Calendar.HOUR_OF_DAY) * 3600000 +
                cal.get(Calendar.MINUTE) * 60000 +
                cal.get(Calendar.SECOND) * 1000 +
                cal.get(Calendar.MILLISECOND)).toLong()
        var currentTimeMillis1 = currentTimeMillis - timeOfDayMillis
        // With an offset of 10800 (3 hours), 01:00 maps to 03:00 of the previous day and 05:00
        // maps to 03:00 today.
        if (timeOfDayMillis < offset * 1000) {
            currentTimeMillis1 -= 24 * 60 * 60 * 1000
            Log.d("Bonus LOYALTY", "Offset Applied$offset")
        }
        Log.d("Bonus LOYALTY", "DATE " + (offset + currentTimeMillis1))

        return offset * 1000 + currentTimeMillis1
    }

    /**
     * Uses a 24-hour HH:mm format in the default time zone. Non-numeric input throws
     * NumberFormatException.
     */
    fun formatTimeHourMinute(messageDate: String): String {
        val dateFormat = SimpleDateFormat("HH:mm")
        val cal = Calendar.getInstance()
        cal.timeInMillis = messageDate.toLong()
        return dateFormat.format(cal.time)
    }

    /**
     * Parses the ISO-like text as GMT and returns epoch milliseconds as text. parse(String)
     * ignores trailing text after the seconds. Input that does not parse is taken as a millisecond
     * number and echoed, so "1700000000000" returns itself.
     */
    fun parseIsoToMillis(time: String?): String {
        val inputFormat: DateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH)
        inputFormat.timeZone = TimeZone.getTimeZone("GMT")
        var epochFormat = ""
        epochFormat = try {
            val epoch = inputFormat.parse(time!!)
            epoch!!.time.toString()
        } catch (e: Exception) {
            // Null input throws here, and input that is neither the date pattern nor a number
            // throws NumberFormatException.
            time!!.toLong().toString()
        }
        return epochFormat
    }

    /**
     * Without a transfer ticket, only the five fixed fields after the if block are set on a
     * default wallet. With one, price, timers, value and dates are copied from it.
     */
    fun buildTransferWallet(transactionInfo: WalletContents?): WalletContents{
        var transferWallet = WalletContents()
        val transferTicket = transactionInfo?.transferTicket

        if (transferTicket != null) {
            transferWallet = WalletContents()
            transferWallet.fare = transferTicket.price
            transferWallet.price = transferTicket.price
            transferWallet.description = transferTicket.productDescription
            transferWallet.ticketIdentifier = transferTicket.ticketId.toString()
            transferWallet.ticketFarecode = transferTicket.fareCode
            transferWallet.barcodeTimer = transferTicket.barcodeTimer
            transferWallet.isBRTEnabled = transferTicket.isBRTEnabled
            transferWallet.brtTimer = transferTicket.brtTimer ?: 0

            // A value of exactly 0.0 maps to 999f. Any other value is converted to Float, and the
            // remaining value starts equal to it.
            transferWallet.valueOriginal = when (transferTicket.value) {
                0.0 -> {
                    999f
                }
                else -> {
                    transferTicket.value.toFloat()
                }
            }
            transferWallet.valueRemaining = transferWallet.valueOriginal
            transferWallet.ticketGroup = transferTicket.ticketGroupId
            transferWallet.member = transferTicket.memberId
            transferWallet.purchasedDate = System.currentTimeMillis()
            val startDateFormat: DateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
            startDateFormat.timeZone = TimeZone.getTimeZone("UTC")
            transferWallet.startDate = startDateFormat.format(Date(transferWallet.purchasedDate))
            // expiryTime is taken as seconds. For example, 5400 gives an expiration 5400000 ms
            // after purchase, stored as text.
            transferWallet.expirationDate = "${(transferWallet.purchasedDate + transferTicket.expiryTime * 1000)}"
            // Uses "#" rather than "$" as the separator, so extractIdentifierPart returns this
            // whole identifier unchanged.
            transferWallet.identifier = "${transferTicket.ticketId}#${transferWallet.purchasedDate}"
        }
        // These fields are set on both paths, so every result is typed "transfer" and "Active"
        // with no activation date.
        transferWallet.ticketTypeId = 29
        transferWallet.activationDate = null
        transferWallet.type = "transfer"
        transferWallet.status = "Active"
        transferWallet.attributes = AttributeBundle(null)

        return transferWallet
    }



    /**
     * Returns null when no user data is stored. Malformed JSON makes Gson throw
     * JsonSyntaxException, which is not caught here.
     */
    fun getUserAccount(context: Context): UserAccount? {
        var activeUserAccount: UserAccount? = null
        val user = AppUtils2.getZentalioString(context, "USER_DATA")
        if (user != "No_Data_Assigned") {
            activeUserAccount =
                Gson().fromJson(
                    user,
                    UserAccount::class.java
                )
        }
        return activeUserAccount
    }

    /**
     * Picks the guest or regular limit key based on isGuestUser. A missing or non-numeric value
     * gives 0f.
     */
    fun getMinimumPurchaseLimit(context: Context): Float{
        return if (isGuestUser){
            AppUtils2.getZentalioString(
                context,
                "guest_minimum_purchase_limit"
            ).toFloatOrNull() ?: 0f
        }else {
            AppUtils2.getZentalioString(
                context,
                "minimum_purchase_limit"
            ).toFloatOrNull() ?: 0f
        }
    }

    /**
     * Pricing and timers come from the product. Group, member, agency, remaining value and group
     * come from the old wallet, so the balance carries over.
     */
    fun createRenewedWallet(lWalletContents: WalletContents, products: Products): WalletContents{
        var walletContents = WalletContents()
        walletContents.fare = products.price
        walletContents.price = products.price
        walletContents.ticketGroup = lWalletContents.ticketGroup
        walletContents.member = lWalletContents.member
        walletContents.activationDate = "${System.currentTimeMillis()}"
        walletContents.purchasedDate = getNowMillis()

        // For renew agency id not change
        walletContents.agencyId = lWalletContents.agencyId

        walletContents.description = products.productDescription
        // The comparison is case-sensitive, so only "stored_value" exactly becomes "payAsYouGo".
        // Any other type, such as "Stored_Value", is kept as it was.
        walletContents.type = when (lWalletContents.type.equals(
            "stored_value",
            false
        )) {
            true -> {
                "payAsYouGo"
            }
            else -> {
                lWalletContents.type
            }
        }
        walletContents.ticketIdentifier = products.productId
        walletContents.designator = products.designator!!.toLong()
        // Renewals keep appending "$time", so "P1$100" becomes "P1$100$200", and
        // extractIdentifierPart still returns "P1".
        walletContents.identifier = lWalletContents.identifier + "$" + System.currentTimeMillis()
        walletContents.valueRemaining = lWalletContents.valueRemaining
        walletContents.group = lWalletContents.group
        walletContents.visibleStatus = "Active"
        walletContents.instanceCount = 0
        walletContents.lastActivationTime = 0
        walletContents.status = "active"
        walletContents.purchasedDate = getNowMillis()
        walletContents.ticketEffectiveDate = System.currentTimeMillis()
        walletContents.ticketTypeId = products.ticketId
        walletContents.ticketFarecode = products.fareCode
        walletContents.barcodeTimer = products.barcodeTimer
        walletContents.isBRTEnabled = products.isBRTEnabled
        walletContents.brtTimer = products.brtTimer
        walletContents.attributes = AttributeBundle(null)
        // barcodeTimer is taken as seconds. For example, a timer of 120 sets the expiry 120000 ms
        // after the renewal.
        walletContents.ticketExpiryDate = System.currentTimeMillis() + (products.barcodeTimer * 1000)
        walletContents.transferTicket = products.transferTicket

        return walletContents
    }

}
