/*
 * Holds the account and fare details shown on a wallet screen. At construction it copies stored
 * account strings into LiveData fields and parses the capped-ride ticket JSON read from
 * preferences; the bonus JSON is read into bonusRideJson but not parsed there. parseCappedTicket
 * and parseBonusTicket save a ticket's id and fare code back to storage and record its threshold,
 * returning whether that threshold is nonzero. setEmail changes the address on the backend inside
 * viewModelScope, and only a success updates storage and emailData.
 */
package app.fare

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.config.AppConfigViewModel
import app.core.NetworkApiHolder
import app.repository.UserRepository
import com.prinovik.R
import com.prinovik.settings.model.ChangeEmailRequest
import kotlinx.coroutines.launch
import result.ErrorResult
import result.SuccessResult
import history.ActivityRepository as Repository
import app.util2.AppHelper
import app.util2.AppUtils2
import com.prinovik.ticketing.models.Loyalty
import org.json.JSONException
import org.json.JSONObject
import java.util.LinkedHashMap

class FareViewModel(application: Application,val repository: Repository) : AppConfigViewModel(application) {

    val emailData = MutableLiveData<String>()
    val printedIdData = MutableLiveData<String>()
    val cardNameData = MutableLiveData<String>()
    val cardTypeData = MutableLiveData<String>()
    val fareCodeData = MutableLiveData<String>()
    val orgNameData = MutableLiveData<String>()
    val bonusFareData : MutableLiveData<List<MobilePass>?>
    val cappedFareData : MutableLiveData<FareCappedHubResponse?>
    @JvmField
    var cachedBonusFares: LinkedHashMap<*,*>? = null
    @JvmField
    var cachedCappedFares: LinkedHashMap<*,*>? = null
    /**
     * Written only by parseBonusTicket; 0 means no bonus threshold, which is also what a null
     * JSON, a missing Threshold or a parse failure produce.
     */
    var bonusThreshold = 0
    var cappedThreshold = 0

    /** The bonus and capped ride records grouped by product ticketId, as the wallet rows read them. */
    lateinit var cappedRideData: LinkedHashMap<Int, List<Loyalty>>
    /**
     * Reading either lateinit map before it has been assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var bonusRideData: LinkedHashMap<Int, List<Loyalty>>

    /**
     * Declared above init, so Kotlin's in-order initialization has filled it before
     * parseCappedTicket reads it; moved below init, null would be parsed instead.
     */
    val cappedRideJson: JSONObject? = AppHelper.getJsonPref(application, "capped_ride_json")
    val bonusRideJson: JSONObject? = AppHelper.getJsonPref(application, "bonus_ride_json")

    init {
        emailData.setValue(AppUtils2.getZentalioString(application, "email"));
        printedIdData.setValue(AppUtils2.getZentalioString(application, "printed_Id"));

        cardNameData.setValue(AppUtils2.getZentalioString(application, "card_name")
                + " - " + AppUtils2.getZentalioString(application, "wallet_status"))

        val walletType = AppUtils2.getZentalioString(application, "account_Type")

        // The comparison ignores case, so "card-based" also picks the first string resource; every
        // other value picks the second.
        val cardType = if (walletType.equals("Card-Based",true))
            application.getString(2131886235)
        else
            application.getString(2131886116)

        cardTypeData.setValue(AppUtils2.getZentalioString(application, "card_Type") + " ( " + cardType + " )")

        fareCodeData.setValue(AppUtils2.getZentalioString(application, "customer_fare_code"))
        orgNameData.setValue(AppUtils2.getZentalioString(application, "org_name"))

        bonusFareData = MutableLiveData()

        val balanceData: MutableLiveData<String?> = MutableLiveData()

        val isDonatorMode: MutableLiveData<Boolean> = MutableLiveData()
        isDonatorMode.setValue(false)

        balanceData.setValue(null)

        cappedFareData = MutableLiveData()


        parseCappedTicket(cappedRideJson)
    }

    fun parseCappedTicket(cappedTicketJson: JSONObject?): Boolean{

        val app = repository.application
        var cappedTicketThreshold = 0

        if (cappedTicketJson != null) {
            try {
                // Each key is optional: a missing TicketId or FareCode becomes an empty string,
                // which is still saved and overwrites any earlier value.
                val cappedTicketId = if (cappedTicketJson.has("TicketId")) cappedTicketJson.getString("TicketId") else ""
                val cappedFareCode = if (cappedTicketJson.has("FareCode")) cappedTicketJson.getString("FareCode") else ""
                AppUtils2.saveZentalioString(app, "capped_ticket_id", cappedTicketId)
                AppUtils2.saveZentalioString(app, "capped_farecode", cappedFareCode)
                // Threshold is read after both saves, so a non-numeric Threshold throws here,
                // leaving the id and fare code stored while the threshold stays 0. For
                // {"TicketId":"7","Threshold":5} this saves "7" and "", sets 5 and returns true.
                cappedTicketThreshold = if (cappedTicketJson.has("Threshold")) cappedTicketJson.getInt("Threshold") else 0

            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        // Assigned on every call, so a null or failing JSON resets an earlier capped threshold to
        // 0.
        cappedThreshold = cappedTicketThreshold

        return cappedThreshold != 0
    }

    fun parseBonusTicket(bonusTicketJson: JSONObject?): Boolean{

        val app = repository.application
        var bonusTicketThreshold = 0

        if (bonusTicketJson != null) {
            try {

                val bonusTicketId = if (bonusTicketJson.has("TicketId")) bonusTicketJson.getString("TicketId") else ""
                val bonusFareCode = if (bonusTicketJson.has("FareCode")) bonusTicketJson.getString("FareCode") else ""
                AppUtils2.saveZentalioString(app, "bonus_ticket_id", bonusTicketId)
                AppUtils2.saveZentalioString(app, "bonus_farecode", bonusFareCode)
                // Same order as the capped parser: the saves happen first, so a JSONException from
                // getInt keeps them but leaves bonusThreshold at 0.
                bonusTicketThreshold = if (bonusTicketJson.has("Threshold")) bonusTicketJson.getInt("Threshold") else 0

            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        bonusThreshold = bonusTicketThreshold

        return bonusThreshold != 0
    }

    /**
     * Attaches [email] to the account: the backend's user record (addressed by the stored address)
     * takes it with the stored names and password; once accepted it becomes the stored address and
     * the shown one. A failure goes to errorData.
     */
    fun setEmail(email: String) {
        val app = getApplication<Application>()
        // The stored address is read before the call and identifies the user record; it changes
        // only after success, so a failure leaves the old one in place.
        val current = AppUtils2.getZentalioString(app, "email")
        val request = ChangeEmailRequest(
            AppUtils2.getZentalioString(app, "First_Name"),
            AppUtils2.getZentalioString(app, "Last_Name"),
            email,
            AppUtils2.getZentalioString(app, "password")
        )
        // A new repository is built on every call, on the auth Retrofit client after selecting API
        // type "2", together with a string resource.
        val users = UserRepository(NetworkApiHolder(app).apply { setApiType("2") }.authRetrofit.get(), app.getString(R.string.encryption_key))
        loadingState.postValue(true)
        viewModelScope.launch {
            when (val result = users.changeEmail(current, request)) {
                is SuccessResult -> {
                    AppUtils2.saveZentalioString(app, "email", email)
                    emailData.postValue(email)
                }
                is ErrorResult -> errorData.postValue(getErrorMessage(result.exception))
            }
            // Runs after either branch, so loading is cleared whether the change succeeded or
            // failed.
            loadingState.postValue(false)
        }
    }
}
