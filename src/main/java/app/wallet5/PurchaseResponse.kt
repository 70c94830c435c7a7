package app.wallet5

import com.google.gson.Gson
import org.json.JSONObject

/**
 * The stored record of the current wallet (fetchWalletById) as the JSON object the wallet screens
 * keep in selectedWalletResult: the record's fields under their serialized names.
 */
class PurchaseResponse(private val record: Any) {
    val jsonObject: JSONObject
        get() = JSONObject(Gson().toJson(record))
}
