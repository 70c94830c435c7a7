package app.util2

import android.content.Context
import android.graphics.Rect
import android.util.Log
import android.view.TouchDelegate
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.prinovik.authentication.model.UserAccount
import java.util.Locale

/**
 * Small helpers the screens share: stored config values, text fields, touch areas and event
 * tracking. Stored values come from the same preference files AppUtils2 and AppHelper use.
 */
object AppUtils {

    private const val TAG = "AppUtils"

    /** Set while a sign-in must not check the device's wallet (the wallet is being chosen). */
    @JvmStatic
    var skipWalletCheck: Boolean = false

    /** A config value the app config response stored; "No_Data_Assigned" when it is unset. */
    @JvmStatic
    fun getConfigString(context: Context, key: String?): String = AppUtils2.getRtcString(context, key)

    @JvmStatic
    fun getDeviceId(context: Context): String = AppHelper.getDeviceId(context)

    @JvmStatic
    fun getUserAccount(context: Context): UserAccount? = AppHelper.getUserAccount(context)

    /** The fare code of the wallet on this device, or null when none is stored. */
    @JvmStatic
    fun getFareCode(context: Context): String? {
        val fareCode = AppUtils2.getZentalioString(context, "farecode")
        return if (fareCode == "No_Data_Assigned") null else fareCode
    }

    /** The trimmed text of an input field ("" for none). */
    @JvmStatic
    fun getStringFromET(editText: EditText?): String = editText?.text?.toString()?.trim() ?: ""

    /** Sets the text, or clears it when there is none. */
    @JvmStatic
    fun setText(textView: TextView?, text: String?) {
        textView?.text = text ?: ""
    }

    /** A hub name as shown: words capitalised, "" for none. */
    @JvmStatic
    fun formatHubName(name: String?): String {
        if (name.isNullOrBlank()) return ""
        return name.trim().split(Regex("\\s+")).joinToString(" ") { word ->
            word.lowercase(Locale.getDefault())
                .replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() }
        }
    }

    /** An amount in the app's currency format. */
    @JvmStatic
    fun formatCurrencyHashMap(amount: Double): String = AppUtils2.getCurrencyFormat().format(amount)

    /**
     * Widens the view's touch area by the given amounts (pixels) once its parent is laid out,
     * through a TouchDelegate on the parent.
     */
    @JvmStatic
    fun postToParent(view: View, left: Int, top: Int, right: Int, bottom: Int) {
        val parent = view.parent as? View ?: return
        parent.post {
            val rect = Rect()
            view.getHitRect(rect)
            rect.left -= left
            rect.top -= top
            rect.right += right
            rect.bottom += bottom
            parent.touchDelegate = TouchDelegate(rect, view)
        }
    }

    /**
     * Records a user event. The analytics service is not part of this build, so events go to the
     * log with their properties.
     */
    @JvmStatic
    @JvmOverloads
    fun trackEvent(name: String, properties: Map<String, String>? = null) {
        if (properties.isNullOrEmpty()) Log.i(TAG, "event $name") else Log.i(TAG, "event $name $properties")
    }
}
