/*
 * Builds the JSON fragments of a Google Pay payment request from app config read through
 * AppUtils.getConfigString, and creates the PaymentsClient. Config lookups that return
 * "No_Data_Assigned" fall back to a resource or constant default, and some also fall back when the
 * value is empty. buildTokenizedCardMethod extends the object from buildCardPaymentMethod, which
 * takes its network list from getAllowedCardNetworks. Merchant info and transaction info are built
 * separately from the card method.
 */
package app.wallet

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.google.android.gms.wallet.PaymentsClient
import com.google.android.gms.wallet.Wallet
import com.google.android.gms.wallet.Wallet.WalletOptions
import com.google.android.gms.wallet.WalletConstants
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import app.text.StringUtils
import com.zentalio.bellevile.R
import app.util2.AppHelper
import app.util2.AppUtils

/**
 *
 * Any changes to this code should be done with extreme caution as
 * the google pay is affected by the exposed parameters.
 *
 *
 */
object GooglePayRequests {

    @JvmStatic
    fun createPaymentsClient(activity: FragmentActivity?): PaymentsClient? {

        // The test environment is the default and stays in place unless the check below selects
        // production.
        var environment: Int = WalletConstants.ENVIRONMENT_TEST
        activity?.let {
            val checkData: String = AppUtils.getConfigString(it, "testmode")
            // An explicit "testmode" value decides; otherwise the configured API host does.
            if (if (checkData != "No_Data_Assigned" && checkData.isNotEmpty()) checkData != "true" else it.resources.getString(R.string.api_base_host) == "api.prod.example")
                // Production is chosen when testmode holds any value other than "true", for
                // example "false". It is also chosen when testmode is missing or empty and
                // api_base_host equals the production host string.
                environment = WalletConstants.ENVIRONMENT_PRODUCTION

            val walletOptions:WalletOptions =
                WalletOptions.Builder().setEnvironment(environment).build()
            return Wallet.getPaymentsClient(it as Context, walletOptions)
        }

        // Reached only when activity is null, because the let block above always returns.
        return null
    }

    @JvmStatic
    fun getAllowedCardNetworks(context: Context): JSONArray {
        val supportedCards: String = AppUtils.getConfigString(context,"supported_cards")
        // When supported_cards is not configured, the constant default network list is used as is.
        return if (supportedCards == "No_Data_Assigned") JSONArray(GooglePayConstants.SUPPORTED_NETWORKS) else {
            val list: java.util.ArrayList<String> = ArrayList()

            // Each comma-separated entry is checked against the config names in turn, and the
            // first match adds its Google Pay label. For example, an entry matched as MASTER_CARD
            // adds "MASTERCARD". An entry that matches no case adds nothing.
            for (supportedCard in supportedCards.split(",").toTypedArray()) {
                if (StringUtils.matches(supportedCard, "AMERICAN_EXPRESS", true))
                    list.add("AMEX")
                else if (StringUtils.matches(supportedCard, "VISA", true))
                    list.add("VISA")
                else if (StringUtils.matches(supportedCard, "MASTER_CARD", true))
                    list.add("MASTERCARD")
                else if (StringUtils.matches(supportedCard, "DISCOVER", true))
                    list.add("DISCOVER")
                else if (StringUtils.matches(supportedCard, "DINERS_CLUB", true))
                else if (StringUtils.matches(supportedCard, "JCB", true))
                    list.add("JCB")
            }

            JSONArray(list)
        }
    }

    @JvmStatic
    fun buildCardPaymentMethod(context: Context): JSONObject {

        val cardPaymetMethod = JSONObject()

        // Any exception while filling the object is printed and swallowed. The caller may then get
        // a partly filled object, for example one with only "type" set.
        try {
            cardPaymetMethod.put("type","CARD")

            //CardParameters
            val cardParameters = JSONObject().apply {
                put("allowedAuthMethods", JSONArray(GooglePayConstants.SUPPORTED_METHODS))
                put("allowedCardNetworks",getAllowedCardNetworks(context))
                // The put chained after apply adds billingAddressParameters, with format FULL, to
                // cardParameters itself, because JSONObject.put returns the same object.
                put("billingAddressRequired",true)
            }.put("billingAddressParameters",
                JSONObject().put("format", "FULL")
            )

            cardPaymetMethod.put("parameters",cardParameters)

        } catch (exp:Exception) {
            exp.printStackTrace()
        }

        return cardPaymetMethod


    }

    @JvmStatic
    @Throws(JSONException::class)
    fun buildTokenizedCardMethod(context: Context): JSONObject {
        // The tokenization spec is added to the very object returned by buildCardPaymentMethod, so
        // the result holds both the card parameters and the gateway settings.
        val method: JSONObject = buildCardPaymentMethod(context)

        val tokenizationSpecification: JSONObject = JSONObject().apply {
            put("type", "PAYMENT_GATEWAY")
        }

        tokenizationSpecification.apply {
            put("parameters", JSONObject().apply {
                // The gateway and merchant id are taken from config as returned, with no default
                // substitution, unlike the merchant name and currency code.
                put(
                    "gateway",
                    AppUtils.getConfigString(context, "gateway")
                )
                put(
                    "gatewayMerchantId",
                    AppUtils.getConfigString(context, "googlepay_merchantid")
                )
            })
        }
        method.put("tokenizationSpecification", tokenizationSpecification)

        return method
    }

    @JvmStatic
    @Throws(JSONException::class)
    fun buildMerchantInfo(context: Context):JSONObject {

        val merchantInfo = JSONObject()
        var data: String = AppUtils.getConfigString(context, "merchant_name")

        // Both a missing value and an empty value fall back to the def_merchant_name resource.
        if (data == "No_Data_Assigned" || data.isEmpty())
            data = context.resources.getString(R.string.def_merchant_name)


        return merchantInfo.put("merchantName", data)

    }

    @JvmStatic
    @Throws(JSONException::class)
    fun buildTransactionInfo(context: Context, total: String): JSONObject {
        val transcationInfo = JSONObject()
        // The total is passed through as the caller's string. The status FINAL marks the amount as
        // the settled total.
        transcationInfo.put("totalPrice", total)
        transcationInfo.put("totalPriceStatus", "FINAL")
        transcationInfo.put("countryCode", AppHelper.getCountryCode(context))

        var check: String = AppUtils.getConfigString(context, "currency_code")

        // A missing or empty currency_code falls back to the def_currency_code resource.
        if (check == "No_Data_Assigned" || check.isEmpty())
             check = context.resources.getString(R.string.def_currency_code)

        transcationInfo.put("currencyCode", check)
        return transcationInfo
    }
}
