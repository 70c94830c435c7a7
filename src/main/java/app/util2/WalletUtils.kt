/*
 * Holds process-wide wallet state and helpers in one singleton: a launcher for the WelsaRio
 * screen, mutable lists, counters and timestamps that other code reads and writes, preference
 * checks, and grouping of ticket activity by identifier. groupCardsById rewrites the display names
 * and identifiers of pass entries in place, then sorts everything with SortComparator and buckets
 * it by identifier. Identifiers containing "#" are left out of the result.
 */
package app.util2

import android.app.Application
import android.content.Context
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.prinovik.welsario.WelsaRioActivity
import com.prinovik.welsario.model.NextFareCodeResponse
import com.prinovik.welsario.model.RetrieveWalletIdResponse
import app.ticketing.ActivityDetails

object WalletUtils
{

    fun openWelsaRio(activity: FragmentActivity)
    {
        val intent = Intent(activity, WelsaRioActivity::class.java)
        intent.putExtra("create_type", "1")
        activity.startActivity(intent)
    }

    // Lives on the singleton, so every caller reads and changes the same list instance.
    var cardsList: MutableList<RetrieveWalletIdResponse.Result> = ArrayList()
    var walletsList: List<RetrieveWalletIdResponse.Result>? = ArrayList()

    var retryCount = 0
    /** The capped-ride threshold under the name the ticket list reads (same value as retryCount). */
    var rides: Int
        get() = retryCount
        set(value) {
            retryCount = value
        }
    var cachedCount = 0
    var expiryMillis:Long = 0
    var lastUpdateMillis:Long = 0
    var cachedAtMillis:Long = 0
    var nextFareCodeResult: NextFareCodeResponse.Result? = null

    fun hasConfirmedDevice(context: Application) : Boolean
    {
        // True unless the stored device id equals "NO_CARD" or the text "null"; the preference is
        // read once for each comparison.
        return !getPreferenceString(context, "confirm_device_id").equals("NO_CARD")
                && !getPreferenceString(context, "confirm_device_id").equals("null")
    }

    fun canCreateMoreWallets(applicationContext: Context) : Boolean
    {
        // The preferences object is created on the first call and reused after that.
        if(appPreferences == null)
        {
            appPreferences = applicationContext.getSharedPreferences("Zentalio", Context.MODE_PRIVATE)
        }

        // The key is read exactly as written, trailing space included; the result is false when
        // the key is absent.
        return appPreferences!!.getBoolean("canCreateMoreWallets ", false)
    }

    /** Whether the account may add another wallet (the wallet list's create button). */
    fun isAvailable(applicationContext: Context): Boolean = canCreateMoreWallets(applicationContext)

    fun groupCardsById(applicationContext: Context, list: ArrayList<ActivityDetails>?): HashMap<String?, MutableList<ActivityDetails?>?> {

        val tickets = ArrayList<ActivityDetails>()
        // list!! throws when the caller passes null; items are changed in place, so the caller's
        // objects keep the rewritten names and identifiers.
        for (value in list!!) {

            // Only these three types, matched ignoring case, get a shortened identifier; every
            // other entry shows its raw identifier as its name.
            if(value.type.equals("payAsYouGo", true) ||
                value.type.equals("bonusRide", true) ||
                value.type.equals("cappedRide", true))
            {
                val uniqueId = AppHelper.extractIdentifierPart(value.identifier!!)
                var newName = value.displayName
                // Example: an identifier that splits into three parts on a setup that is not
                // account-based takes its third part as the name; two parts on an account-based
                // setup take the first; any other case keeps displayName.
                if (AppHelper.splitIdentifierParts(value.identifier!!).size == 3 &&
                    !AppHelper.isAccountBased(applicationContext)
                ) {
                    newName =
                        value.identifier?.let { AppHelper.splitIdentifierParts(it) }?.get(2)
                } else if (AppHelper.splitIdentifierParts(value.identifier!!).size == 2 &&
                    AppHelper.isAccountBased(applicationContext)
                ) {
                    newName =
                        value.identifier?.let { AppHelper.splitIdentifierParts(it) }?.get(0)
                }
                value.displayName = newName
                // uniqueId was extracted before this assignment, so the splits above still saw the
                // full identifier.
                value.identifier = uniqueId
            }else value.displayName = value.identifier

            tickets.add(value)
        }

        val map = HashMap<String?, MutableList<ActivityDetails?>?>()
        // Items are added to groups in this sorted order, so each group's list comes out ordered
        // by SortComparator.
        val sortedValues = tickets.sortedWith(SortComparator())
        for (value in sortedValues) {
            // Look-up the value's key
            var group = map[value.identifier]

            if(group == null || group.isEmpty()) {
                // create a new list if a matching key doesn't exist yet
                group = ArrayList<ActivityDetails?>()
                // An entry whose identifier contains "#" is never added to any group, and a null
                // identifier throws here.
                if (!value.identifier!!.contains("#")){
                    group.add(value)
                    map[value.identifier] = group
                }
            } else {
                if (!value.identifier!!.contains("#")){
                    group.add(value)

                    map[value.identifier] = group
                }
            }
        }
        return map
    }
}
