package app.purchase

import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import app.base.BaseActivity
import app.base.BaseFragment
import com.prinovik.R
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Shown after a purchase went through: lists what was bought, from the purchase result that the
 * products screen passes as JSON in the "ticketArray" extra. Done closes it.
 */
class PurchaseSuccess : BaseActivity() {

    override fun getActivityName(): String = "PurchaseSuccess"

    override fun createInitialFragment(): BaseFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_purchase_success)
        findViewById<TextView>(R.id.purchase_success_items).text =
            describe(intent.getStringExtra("ticketArray")).joinToString("\n")
        findViewById<Button>(R.id.purchase_success_done).setOnClickListener { finish() }
    }

    /**
     * The bought items' descriptions: the result is a JSON array of items, or an object whose
     * "result" holds them; an item is named by its description or productDescription.
     */
    private fun describe(json: String?): List<String> {
        if (json.isNullOrEmpty()) return emptyList()
        val items: JSONArray = try {
            if (json.trimStart().startsWith("[")) JSONArray(json)
            else JSONObject(json).optJSONArray("result") ?: JSONArray().put(JSONObject(json))
        } catch (e: JSONException) {
            return emptyList()
        }
        val names = ArrayList<String>()
        for (i in 0 until items.length()) {
            val item = items.optJSONObject(i) ?: continue
            val name = item.optString("description").ifEmpty { item.optString("productDescription") }
            if (name.isNotEmpty()) names.add(name)
        }
        return names
    }
}
