/*
 * Keeps lazily opened SharedPreferences handles for the "RTC", "Zentalio", "biometric_login_pref"
 * and "Zentalio_Guest" files, and reads and writes them. The string "No_Data_Assigned" marks an
 * unset or null string value. Most reads and writes reuse a handle cached in a field of AppUtils2,
 * and the "Zentalio" string and boolean writes also share one cached editor, so each of their
 * commits also writes the edits pending on it. resetUserSession wipes the Zentalio file except for
 * a few values, empties local tables and queues an access-token job. Help texts go from
 * loadHelpText's download into RTC "HELP_TEXT_RESPONSE", where getHelpTextResponse and
 * getHelpTextColorResource read them; the rest are view, formatting, rounding, network and
 * input-filter helpers, plus forwarders and top-level forms under other names.
 */
package app.util2

import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.AndroidViewModel
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import app.base.BaseActivity
import app.database.AppDatabaseProvider
import com.prinovik.barcode.services.AccessTokenService
import com.prinovik.base.model.HelpTextResponse
import org.json.JSONException
import org.json.JSONObject
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import android.text.InputFilter
import com.zentalio.bellevile.R
import okhttp3.OkHttpClient
import okhttp3.Request
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.content.res.ColorStateList
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.text.TextUtils
import android.util.Log
import android.util.Patterns
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.NumberFormat
import java.util.HashMap
import java.util.Locale

/**
 * Being an object, every field here is one process-wide value shared by all screens; once a handle
 * is set it is not reopened, so later calls ignore the context they pass.
 */
object AppUtils2 {
    /**
     * Public and settable, so a caller can install or drop the handle that getRtcPreferences
     * returns.
     */
    @JvmStatic
    var rtcPreferences: SharedPreferences? = null
    @JvmStatic
    var biometricPreferences: SharedPreferences? = null
    @JvmStatic
    var zentalioPreferences: SharedPreferences? = null

    /** The "RTC" preferences handle under the name the alert screens use. */
    @JvmStatic
    var sharedPreferences: SharedPreferences?
        get() = rtcPreferences
        set(value) {
            // Assigning here replaces the handle getRtcPreferences returns, so later RTC reads and
            // writes go to whatever file was assigned; assigning null makes the next RTC call
            // reopen "RTC".
            rtcPreferences = value
        }

    /** A preferences handle callers cache here themselves (the first caller picks the file). */
    @JvmStatic
    var preferences: SharedPreferences? = null

    /** The purchase screen's cached "Zentalio" preferences handle. */
    @JvmStatic
    var appPreferences: SharedPreferences? = null

    /** The last in-app review info, review manager and review flow the screens obtained. */
    @JvmStatic
    var cachedProfile: Any? = null
    @JvmStatic
    var reviewManager: com.google.android.play.core.review.ReviewManager? = null
    @JvmStatic
    var cachedSession: Any? = null

    /** Set when the user signs out from settings. */
    @JvmStatic
    var isSignedOut: Boolean = false
    /**
     * Opened on the "Zentalio_Guest" file by whichever of saveGuestWalletId or getGuestWalletId
     * runs first.
     */
    private var guestPreferences: SharedPreferences? = null
    /**
     * One editor kept for the life of the process by getZentalioEditor; puts made through it stay
     * pending until some caller commits, and that commit writes all of them.
     */
    private var zentalioEditor: SharedPreferences.Editor? = null
    /**
     * Only saveZentalioString, saveZentalioBoolean and saveMinBalanceToMaintain check this flag.
     * RTC, biometric and guest writes and resetUserSession still write while it is set.
     */
    var writesDisabled = false

    @JvmStatic
    fun showToast(
        context: Context?,
        message: String?,
    ) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    // SHARED PREFERENCES --------------------------------------------------------------------------------------------------------------------
    fun getRtcPreferences(context: Context): SharedPreferences {
        // Check-then-set with no locking: two threads racing here may each open a handle, but both
        // ask for the same named file.
        if (rtcPreferences == null) {
            rtcPreferences = context.getSharedPreferences("RTC", Context.MODE_PRIVATE)
        }
        return rtcPreferences!!
    }

    fun getZentalioPreferences(context: Context): SharedPreferences {
        if (zentalioPreferences == null) {
            zentalioPreferences = context.getSharedPreferences("Zentalio", Context.MODE_PRIVATE)
        }
        return zentalioPreferences!!
    }

    private fun getBiometricPreferences(context: Context): SharedPreferences {
        if (biometricPreferences == null) {
            biometricPreferences = context.getSharedPreferences("biometric_login_pref", Context.MODE_PRIVATE)
        }
        return biometricPreferences!!
    }

    /**
     * Only true is ever written; nothing in this object writes false to
     * "should_login_using_biometric" or reads it back.
     */
    fun enableBiometricLogin(context: Context) {
        val editor = getBiometricPreferences(context).edit()
        editor.putBoolean("should_login_using_biometric", true)
        editor.commit()
    }

    fun saveBiometricString(context: Context, key: String?, str: String?) {
        val editor = getBiometricPreferences(context).edit()
        editor.putString(key, str)
        editor.commit()
    }

    fun saveRtcBoolean(context: Context, key: String?, value: Boolean) {
        val editor = getRtcPreferences(context).edit()
        editor.putBoolean(key, value)
        Log.d("DataPreference ::", "$key  :  $value")
        editor.commit()
    }

    /**
     * Unlike the other save methods this returns commit's result, which is true when the values
     * reached persistent storage.
     */
    fun saveRtcString(context: Context, key: String?, value: String): Boolean {
        val editor = getRtcPreferences(context).edit()
        editor.putString(key, value)
        Log.d("DataPreference ::", "$key  :  $value")
        return editor.commit()
    }

    fun getRtcString(context: Context, key: String?): String {
        // Returns the fallback "No_Data_Assigned" when the preference is unset.
        return getRtcPreferences(context).getString(key, "No_Data_Assigned")!!
    }

    /**
     * A null context returns "No_Data_Assigned" without opening any file, so callers cannot tell a
     * missing context from an unset key.
     */
    fun getZentalioString(context: Context?, key: String?): String {
        val sharedPreferences = context?.let { getZentalioPreferences(it) }
        if (sharedPreferences != null) {
            // Returns the fallback "No_Data_Assigned" when the preference is unset.
            return sharedPreferences.getString(key, "No_Data_Assigned") ?: "No_Data_Assigned"
        }
        return "No_Data_Assigned"
    }

    /**
     * An unset key, or a key never written, reads as false.
     */
    fun getZentalioBoolean(context: Context, key: String?): Boolean = getZentalioPreferences(context).getBoolean(key, false)

    /**
     * The first call's context opens the handle; later calls get the same editor back, including
     * after resetUserSession has committed a clear through it.
     */
    fun getZentalioEditor(context: Context): SharedPreferences.Editor {
        if (zentalioEditor == null) {
            zentalioEditor = getZentalioPreferences(context).edit()
        }
        return zentalioEditor!!
    }

    fun getRtcBoolean(context: Context, key: String?): Boolean = getRtcPreferences(context).getBoolean(key, false)

    /**
     * A null value is stored as the string "No_Data_Assigned", so reading it back gives the same
     * result as never having saved the key.
     */
    fun saveZentalioString(
        context: Context,
        key: String?,
        value: String?,
    ) {
        if (writesDisabled) {
            return
        }
        val editor = getZentalioEditor(context)
        if (value != null) {
            editor.putString(key, value)
        } else {
            // Stores the fallback "No_Data_Assigned" when no value is given.
            editor.putString(key, "No_Data_Assigned")
        }
        Log.d("DataPreference ::", "$key  :  $value")
        // Committing the shared editor also writes any puts that other callers left pending on it.
        editor.commit()
    }

    fun saveZentalioBoolean(context: Context, key: String?, value: Boolean) {
        if (writesDisabled) {
            return
        }
        val editor = getZentalioEditor(context)
        editor.putBoolean(key, value)
        Log.d("DataPreference ::", "$key  :  $value")
        editor.commit()
    }

    /**
     * A null balance is stored as 0f, so a reader cannot tell "none given" from a real zero.
     */
    fun saveMinBalanceToMaintain(context: Context, minBalanceToMaintain: Float?) {
        if (writesDisabled) {
            return
        }
        // This uses a fresh editor, so it neither flushes nor is flushed by pending edits on the
        // shared zentalioEditor.
        val editor = getZentalioPreferences(context).edit()
        if (minBalanceToMaintain != null) {
            editor.putFloat("minBalanceToMaintain", minBalanceToMaintain)
        } else {
            editor.putFloat("minBalanceToMaintain", 0f)
        }
        Log.d("DataPreference ::", "minBalanceToMaintain  :  $minBalanceToMaintain")
        editor.commit()
    }

    /**
     * Handles null the same way as saveZentalioString, but writes to the separate "Zentalio_Guest"
     * file, which resetUserSession leaves untouched.
     */
    fun saveGuestWalletId(context: Context, guestWalletId: String?) {
        if (guestPreferences == null) {
            guestPreferences = context.getSharedPreferences("Zentalio_Guest", Context.MODE_PRIVATE)
        }
        val editor = guestPreferences!!.edit()
        if (guestWalletId != null) {
            editor.putString("walletId_guest", guestWalletId)
        } else {
            // Stores the fallback "No_Data_Assigned" when no value is given.
            editor.putString("walletId_guest", "No_Data_Assigned")
        }
        Log.d("DataPreference ::", "walletId_guest" + "  :  " + guestWalletId)
        editor.commit()
    }

    /**
     * A null context returns the fallback without opening the guest file.
     */
    fun getGuestWalletId(context: Context?): String {
        var sharedPreferences: SharedPreferences? = null
        if (context != null) {
            if (guestPreferences == null) {
                guestPreferences = context.getSharedPreferences("Zentalio_Guest", Context.MODE_PRIVATE)
            }
            sharedPreferences = guestPreferences
        }
        // Returns the fallback "No_Data_Assigned" when the preference is unset.
        return sharedPreferences?.getString("walletId_guest", "No_Data_Assigned") ?: "No_Data_Assigned"
    }

    /**
     * Unlike the RTC and Zentalio string reads, an unset key gives null here, not
     * "No_Data_Assigned".
     */
    fun getBiometricString(context: Context, key: String?): String? = getBiometricPreferences(context).getString(key, null)

    /**
     * Ends a session by wiping Zentalio preferences except the biometric flag and previous_user_id.
     * It then empties the listed tables and queues AccessTokenService.
     */
    fun resetUserSession(context: Context) {
        // save biometric auth flag before clearing
        val isBiometricEnabled =
            getZentalioBoolean(
                context,
                "ENABLE_DISABLE_BIO_AUTH",
            )

        // save user id from zentalioPreferences before clearing
        val userId = getZentalioString(context, "user_id")
        // Read before the clear, so that an earlier previous_user_id survives a sign-out in which
        // user_id is already unset.
        val previousUserId = getZentalioString(context, "previous_user_id")

        // The biometric flag and both user ids must be read before this clear, because after the
        // commit the whole Zentalio file is empty. The RTC, biometric and guest files are not
        // touched here.
        getZentalioEditor(context).clear().commit()

        // restore biometric auth flag immediately after clear
        getZentalioEditor(context).putBoolean("ENABLE_DISABLE_BIO_AUTH", isBiometricEnabled).commit()

        // save current user ID as previous_user_id
        if (userId != "No_Data_Assigned") {
            // Example: user_id "42" makes previous_user_id "42"; user_id unset and
            // previous_user_id "17" writes "17" back; both unset leaves the key absent after the
            // clear.
            getZentalioEditor(context).putString("previous_user_id", userId).commit()
        } else if (previousUserId != "No_Data_Assigned") {
            getZentalioEditor(context).putString("previous_user_id", previousUserId).commit()
        }

        try {
            // Database errors are printed and swallowed, so the token job below is still queued
            // even if a table was not emptied; these deletes run on the calling thread.
            val db = AppDatabaseProvider.getInstance(context)
            db.walletDao().clear()
            db.productDao().deleteAll()
            db.ticketDao().deleteAll()
            db.captierDao().deleteAll()
            db.thresholdDao().deleteAll()
            db.faresetDao().deleteAll()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Generate new Access Token
        val data: MutableMap<String, Any?> = HashMap()
        // The job receives this fixed string as its input Data under the key "request".
        data["request"] = "{client_id:YOUR_CLIENT_ID}"
        val workRequest =
            OneTimeWorkRequest.Builder(AccessTokenService::class.java)
                .setInputData(Data.Builder().putAll(data).build())
                .build()

        // A one-time request with no constraints; it runs when WorkManager schedules it, after
        // this method has already returned.
        WorkManager.getInstance(context).enqueue(workRequest)
    }

    // FUNCTIONS----------------------------------------------------------------------------------------------------------------------------
    fun parseHexColor(hex: String?): Int {
        // 0 is returned for every unmatched case: null input, or any length other than 3, 4, 6 or
        // 8 after stripping. Such colours therefore come out fully transparent.
        var color = 0
        if (hex != null) {
            // Removes every '#', not only a leading one, so "#ff#0000" becomes "ff0000".
            val cleanHex = hex.replace("#", "")
            when (cleanHex.length) {
                // each shorthand digit stands for a doubled hex digit (f -> ff)
                3 -> {
                    // Example: "f80" gives red 15*17=255, green 8*17=136 and blue 0. A character
                    // that is not a hex digit counts as 0 instead of failing.
                    val r = cleanHex[0]
                    val g = cleanHex[1]
                    val b = cleanHex[2]
                    color =
                        Color.rgb(
                            (r.digitToIntOrNull(16) ?: 0) * 17,
                            (g.digitToIntOrNull(16) ?: 0) * 17,
                            (b.digitToIntOrNull(16) ?: 0) * 17,
                        )
                }

                // Four digits are read with alpha first: "8f00" gives alpha 136, red 255, green 0
                // and blue 0.
                4 -> {
                    val a = cleanHex[0]
                    val r = cleanHex[1]
                    val g = cleanHex[2]
                    val b = cleanHex[3]
                    color =
                        Color.argb(
                            (a.digitToIntOrNull(16) ?: 0) * 17,
                            (r.digitToIntOrNull(16) ?: 0) * 17,
                            (g.digitToIntOrNull(16) ?: 0) * 17,
                            (b.digitToIntOrNull(16) ?: 0) * 17,
                        )
                }

                // Six and eight digit forms go to Color.parseColor, which reads eight digits as
                // AARRGGBB. It throws IllegalArgumentException on a non-hex character, and that
                // exception is not caught here.
                6 -> {
                    color = Color.parseColor("#$cleanHex")
                }

                8 -> {
                    color = Color.parseColor("#$cleanHex")
                }
            }
        }
        return color
    }

    fun getHelpTextColorResource(context: Context, resValue: String?): String? {
        // Falls back to "No_Data_Assigned" when the preference is unset.
        val helpTextResponseString =
            getRtcPreferences(context).getString(
                "HELP_TEXT_RESPONSE",
                "No_Data_Assigned",
            )
        // Nothing is parsed until loadHelpText has stored a response; until then the method
        // returns null.
        if (helpTextResponseString != null && helpTextResponseString != "No_Data_Assigned") {
            try {
                val intent = JSONObject(helpTextResponseString)

                if (intent.has("ColorResources")) {
                    val colorResources = intent.getJSONObject("ColorResources")
                    // Returns the colour as the stored string. A missing key, a missing
                    // "ColorResources" object or malformed JSON all end in null.
                    return colorResources.optString(resValue, null)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        return null
    }

    fun ImageView.setImageTintFromHex(hex: String?) {
        // Any hex that parseHexColor cannot match gives colour 0, so the image gets a transparent
        // tint.
        ImageViewCompat.setImageTintList(this, ColorStateList.valueOf(parseHexColor(hex)))
    }

    fun ImageView.setImageTintColorResource() {
        ImageViewCompat.setImageTintList(
            this,
            ColorStateList.valueOf(ContextCompat.getColor(this.context, R.color.black)),
        )
    }

    fun TextView.setTextColorFromHex(hex: String?) {
        this.setTextColor(parseHexColor(hex))
    }

    fun View.setVisible(isVisible: Boolean) {
        // Uses GONE rather than INVISIBLE, so a hidden view also gives up its layout space.
        this.visibility = (if (isVisible) View.VISIBLE else View.GONE)
    }

    fun formatTwoDecimals(amount: Double?): String =
        if (amount != null) {
            // Locale.US keeps a dot as the decimal separator whatever the device locale. For
            // example, 3.456 gives "3.46", and null prints as "0.00".
            String.format(Locale.US, "%.2f", amount)
        } else {
            String.format(Locale.US, "%.2f", 0.0)
        }

    fun formatTwoDecimals(amount: Float?): String =
        if (amount != null) {
            String.format(Locale.US, "%.2f", amount)
        } else {
            String.format(Locale.US, "%.2f", 0.0)
        }

    fun EditText.getAmountFromEditText(): Double {
        var amount = 0.0

        if (!this.text.isBlank()) {
            val cleanedString =
                this.text
                    .toString()
                    .replace("$", "")
                    .replace(" ", "")

            if (cleanedString.isNotBlank()) {
                cleanedString
                    .toDoubleOrNull()
                    ?.let { amount = it }
            }
        }

        return amount
    }

    fun getCurrencyFormat(): NumberFormat = NumberFormat.getCurrencyInstance(Locale.US)

    // Gets current wallet status based on farecode_expiry timestamp
    fun getWalletStatus(activity: Context): String {
        val farecodeExpiryString = getZentalioString(activity, "farecode_expiry")
        var walletStatusId = getZentalioString(activity, "wallet_statusid")
        // An unset expiry reads as "No_Data_Assigned", which toLongOrNull turns into null and then
        // 0, the "no expiry" case below.
        val farecodeExpiryTimestamp = farecodeExpiryString.toLongOrNull() ?: 0L
        // Keeps status "2" while the expiry is unset or still in the future, and turns it into "7" once the expiry has passed
        if ((farecodeExpiryTimestamp == 0L && walletStatusId == "2") ||
            (farecodeExpiryTimestamp - System.currentTimeMillis() > 0 && walletStatusId == "2")
        ) {
            // Example with now = 2000: status "2" with expiry 0 or 5000 stays "2"; status "2" with
            // expiry 1000 becomes "7"; status "7" stays "7"; any other status, such as "3", is
            // returned as stored.
            walletStatusId = "2"
        } else if ((farecodeExpiryTimestamp - System.currentTimeMillis() <= 0 && walletStatusId == "2") ||
            walletStatusId == "7"
        ) {
            walletStatusId = "7"
        }
        return walletStatusId
    }

    fun hideKeyboard(activity: Activity?) {
        if (activity == null) return

        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The keyboard is hidden only through a focused view; with nothing focused the call does
        // nothing.
        var view = activity.currentFocus
        if (view != null) {
            imm.hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
            view.clearFocus()
        }
    }

    fun isNetworkAvailable(context: Context?): Boolean {
        if (context == null) return false

        val cm =
            context.getSystemService(
                Context.CONNECTIVITY_SERVICE,
            ) as ConnectivityManager? ?: return false

        // From API 23 this asks whether the active network declares the internet capability, which
        // does not prove the network really reaches the internet. Older versions use
        // activeNetworkInfo.isConnected instead.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val network = cm.activeNetwork ?: return false
            val caps = cm.getNetworkCapabilities(network) ?: return false
            caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        } else {
            @Suppress("DEPRECATION")
            val info = cm.activeNetworkInfo
            info != null && info.isConnected
        }
    }

    /**
     * Runs the same check as the Context form; a null fragment, or a fragment with no context,
     * gives false.
     */
    fun Fragment?.isNetworkAvailable(): Boolean {
        val cm =
            this?.context?.getSystemService(
                Context.CONNECTIVITY_SERVICE,
            ) as ConnectivityManager? ?: return false

        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val network = cm.activeNetwork ?: return false
            val caps = cm.getNetworkCapabilities(network) ?: return false
            caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        } else {
            @Suppress("DEPRECATION")
            val info = cm.activeNetworkInfo
            info != null && info.isConnected
        }
    }

    /**
     * Uses the view model's Application context, so the check works with no screen attached.
     */
    fun AndroidViewModel.isNetworkAvailable(): Boolean {
        val cm =
            getApplication<Application>().getSystemService(
                Context.CONNECTIVITY_SERVICE,
            ) as ConnectivityManager? ?: return false

        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val network = cm.activeNetwork ?: return false
            val caps = cm.getNetworkCapabilities(network) ?: return false
            caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        } else {
            @Suppress("DEPRECATION")
            val info = cm.activeNetworkInfo
            info != null && info.isConnected
        }
    }

    fun isValidEmail(
        email: String,
        password: String,
    ): Boolean {
        // Only the email is checked, against Patterns.EMAIL_ADDRESS; an empty string gives false.
        if (!TextUtils.isEmpty(email) &&
            Patterns.EMAIL_ADDRESS.matcher(email).matches()
        ) {
            return true
        }
        return false
    }

    fun getRoundDecimalNumber(
        amount: Double?,
        isNeedRoundDown: Boolean,
    ): Double {
        val decimalFormatSymbols = DecimalFormatSymbols(Locale.US)
        decimalFormatSymbols.decimalSeparator = '.'
        var roundAmount =
            DecimalFormat(
                "#.##",
                decimalFormatSymbols,
            )
        // "#.##" keeps at most two decimals and no grouping. CEILING rounds toward positive
        // infinity, so 1.231 gives 1.24 and -1.239 gives -1.23; FLOOR gives 1.23 and -1.24.
        roundAmount.roundingMode = RoundingMode.CEILING
        if (isNeedRoundDown) {
            roundAmount.roundingMode = RoundingMode.FLOOR
        }
        // format to get the output string
        val formattedNum = roundAmount.format(amount)
        // create a double value from the result of format()
        return formattedNum.toDouble()
    }

    /**
     * Parses the stored help texts once as the base response. If the JSON has a top-level key
     * equal to the device language tag, that node's members are merged over the top-level ones and
     * the result is parsed again. Returns null when nothing is stored or the base JSON cannot be
     * parsed.
     */
    public fun getHelpTextResponse(context: Context): HelpTextResponse? {
        val helpTextResponseString =
            getRtcPreferences(context).getString(
                "HELP_TEXT_RESPONSE",
                "No_Data_Assigned",
            )

        if (helpTextResponseString != "No_Data_Assigned") {
            try {
                // 1. Standard parsing for fallback
                val parser = Gson()
                val fallbackResponse =
                    parser.fromJson(
                        helpTextResponseString,
                        HelpTextResponse::class.java,
                    )
                if (helpTextResponseString == null) {
                    return null
                }

                // 2. Logic for localized string
                val deviceLanguage = AppHelper.getDeviceLanguageTag()
                val jsonObject = JSONObject(helpTextResponseString)

                if (!jsonObject.has(deviceLanguage)) {
                    return fallbackResponse
                }

                try {
                    val localizedNode = jsonObject.getJSONObject(deviceLanguage)

                    // The base is the whole stored object, so the language node itself stays in
                    // the merged result, and localized members overwrite top-level members of the
                    // same name.
                    val englishPayload =
                        parser.fromJson(jsonObject.toString(), JsonObject::class.java)
                    val localizedPayload =
                        parser.fromJson(localizedNode.toString(), JsonObject::class.java)

                    // merge the localized node into the base payload
                    mergeJson(englishPayload, localizedPayload)

                    // Return synced parsed response
                    return parser.fromJson(englishPayload.toString(), HelpTextResponse::class.java)
                } catch (e: Exception) {
                    e.printStackTrace()
                    // Any failure while merging or reparsing falls back to the unlocalized
                    // response parsed above.
                    return fallbackResponse
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            } catch (e: JsonParseException) {
                e.printStackTrace()
            }
        }

        return null
    }
    /** Copies every member of [localized] into [base]; nested objects are merged member by member. */
    private fun mergeJson(base: JsonObject, localized: JsonObject?) {
        // Example: base {"a":{"x":1,"y":2},"b":1} and localized {"a":{"y":3},"b":[2]} give
        // {"a":{"x":1,"y":3},"b":[2]}.
        if (localized == null) return
        for ((key, value) in localized.entrySet()) {
            val existing = base.get(key)
            if (existing != null && existing.isJsonObject && value.isJsonObject) {
                mergeJson(existing.asJsonObject, value.asJsonObject)
            } else {
                // Non-object values, and an object meeting a non-object, replace the base member
                // whole; base is changed in place.
                base.add(key, value)
            }
        }
    }

    /**
     * Downloads the help texts from the URL the app config stored (HELP_TEXT_LAST_URL) on a
     * background thread and keeps them as HELP_TEXT_RESPONSE, where getHelpTextResponse reads them.
     */
    fun loadHelpText(context: Context) {
        val url = getRtcString(context, "HELP_TEXT_LAST_URL")
        if (url == "No_Data_Assigned" || url.isBlank()) return
        // The thread keeps only the application context, so it does not hold the caller's screen
        // while the download runs.
        val appContext = context.applicationContext
        Thread {
            try {
                // Builds a new OkHttpClient on each call. The blocking execute runs on this
                // background thread, and use closes the response.
                OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { response ->
                    val body = response.body?.string()
                    // An error status or a missing body leaves the previously stored
                    // HELP_TEXT_RESPONSE in place.
                    if (response.isSuccessful && body != null) {
                        saveRtcString(appContext, "HELP_TEXT_RESPONSE", body)
                    }
                }
            } catch (e: Exception) {
                // Failures, including a URL OkHttp rejects, are only logged, and the caller is
                // never told.
                Log.d("HelpText", "load failed: " + e.message)
            }
        }.start()
    }

    /** A fragment's view went away: the keyboard it may have opened is closed. */
    fun onFragmentViewDestroyed(activity: Activity) {
        hideKeyboard(activity)
    }

    // Other names the screens use for the same preference reads and writes ----------------------
    /** A "Zentalio" string, "No_Data_Assigned" when unset. */
    fun getPreference(context: Context?, key: String?): String = getZentalioString(context, key)
    /**
     * Each of these forwarders reads or writes the "Zentalio" file, so they share its
     * "No_Data_Assigned" fallback, and the writes also share the writesDisabled check.
     */
    fun getPrefString(context: Context?, key: String?): String = getZentalioString(context, key)
    fun getStoredString(context: Context?, key: String?): String = getZentalioString(context, key)
    fun getSharedPrefString(context: Context?, key: String?): String = getZentalioString(context, key)
    fun getConfigString(context: Context?, key: String?): String = getZentalioString(context, key)
    fun getPrefBoolean(context: Context, key: String?): Boolean = getZentalioBoolean(context, key)
    fun getPreferences(context: Context): SharedPreferences = getZentalioPreferences(context)

    fun saveString(context: Context, key: String?, value: String?) = saveZentalioString(context, key, value)
    fun savePrefString(context: Context, key: String?, value: String?) = saveZentalioString(context, key, value)
    fun putPrefString(context: Context, key: String?, value: String?) = saveZentalioString(context, key, value)

    /** An "RTC" string, "No_Data_Assigned" when unset. */
    fun getPreferenceString(context: Context?, key: String?): String = getZentalioString(context, key)
    /**
     * Unlike getPreferenceString just above, which reads the Zentalio file, these two write to the
     * RTC file, so a value saved here is read back with getRtcString.
     */
    fun savePreferenceString(context: Context, key: String?, value: String): Boolean = saveRtcString(context, key, value)
    fun savePreference(context: Context, key: String?, value: String): Boolean = saveRtcString(context, key, value)

    fun roundDecimal(amount: Double?, isNeedRoundDown: Boolean): Double = getRoundDecimalNumber(amount, isNeedRoundDown)
    fun formatDecimal(amount: Double?): String = formatTwoDecimals(amount)
    fun formatDecimal(amount: Float?): String = formatTwoDecimals(amount)
    fun formatPrice(amount: Double?): String = formatTwoDecimals(amount)
    fun formatPrice(amount: Float?): String = formatTwoDecimals(amount)

    /**
     * isOnline, isNetworkConnected and the Fragment form of isNetworkAvailableFor all run the same
     * Fragment extension check.
     */
    fun isOnline(fragment: Fragment?): Boolean = fragment.isNetworkAvailable()

    /** Plain forms of the extension members, as most callers call them. */
    @JvmName("isNetworkAvailableFor")
    fun isNetworkAvailable(fragment: Fragment?): Boolean = fragment.isNetworkAvailable()

    @JvmName("isNetworkAvailableFor")
    fun isNetworkAvailable(viewModel: AndroidViewModel): Boolean = viewModel.isNetworkAvailable()

    @JvmName("setViewVisible")
    fun setVisible(view: View, isVisible: Boolean) = view.setVisible(isVisible)

    @JvmName("getAmountOf")
    fun getAmountFromEditText(editText: EditText): Double = editText.getAmountFromEditText()
    fun isNetworkConnected(fragment: Fragment?): Boolean = fragment.isNetworkAvailable()

    fun setTintFromHex(imageView: ImageView, hex: String?) = imageView.setImageTintFromHex(hex)
    fun applyDefaultTint(imageView: ImageView) = imageView.setImageTintColorResource()

    /** Clears the signed-in user's preferences and tables (see resetUserSession). */
    fun clearUserData(context: Context) = resetUserSession(context)

    /** Closes the screen with the back slide. */
    fun applyBackTransition(activity: Activity) {
        // Sets the anim_in and anim_out transition for the pending activity change; the activity
        // itself is not finished here.
        activity.overridePendingTransition(R.anim.anim_in, R.anim.anim_out)
    }

    /** Drops whitespace from typed text. */
    @JvmStatic
    val spaceFilter: InputFilter = InputFilter { source, start, end, _, _, _ ->
        val kept = StringBuilder()
        // Returning null keeps the typed text as it is; otherwise the filtered copy replaces it,
        // so pasting "a b\tc" yields "abc".
        for (i in start until end) if (!Character.isWhitespace(source[i])) kept.append(source[i])
        if (kept.length == end - start) null else kept
    }

    /** Drops emoji and other symbol characters from typed text. */
    @JvmStatic
    val inputFilter: InputFilter = InputFilter { source, start, end, _, _, _ ->
        val kept = StringBuilder()
        var i = start
        while (i < end) {
            val type = Character.getType(source[i])
            // Each surrogate half is dropped separately, so a character outside the basic plane,
            // as most emoji are, loses both halves. OTHER_SYMBOL also removes single-char signs
            // such as ©.
            if (type != Character.SURROGATE.toInt() && type != Character.OTHER_SYMBOL.toInt()) kept.append(source[i])
            i++
        }
        // Comparing lengths is enough because characters are only ever removed, never replaced.
        if (kept.length == end - start) null else kept
    }

    /** The sign-in fields' filter: no whitespace. */
    @JvmStatic
    val filter: InputFilter = spaceFilter
}

/** Top-level forms of the "Zentalio" string read and write. */
fun getZentalioString(context: Context?, key: String?): String = AppUtils2.getZentalioString(context, key)

/**
 * Writes are skipped while AppUtils2.writesDisabled is set, as with the object's own method.
 */
fun saveZentalioString(context: Context, key: String?, value: String?) = AppUtils2.saveZentalioString(context, key, value)

/** Top-level form of the "Zentalio" string read under its other name. */
fun getPreferenceString(context: Context?, key: String?): String = AppUtils2.getZentalioString(context, key)

/** Top-level form of AppUtils2's cached "Zentalio" preferences handle. */
var appPreferences: SharedPreferences?
    get() = AppUtils2.appPreferences
    set(value) {
        // Has no storage of its own: setting it changes AppUtils2.appPreferences, and reading it
        // returns that field.
        AppUtils2.appPreferences = value
    }
