package app.fare

import android.app.Activity
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import com.prinovik.R

/**
 * The capped fares of the wallet's fare-capping hub (opened from the passes wallet's hub button
 * with the [FareCappedHubResponse] under [App.KEY_FARE_CAP_DATA]): one line per capped fare with
 * its fare and the balance toward the cap.
 */
class CappedFaresActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        @Suppress("DEPRECATION")
        val hub = intent.getSerializableExtra(App.KEY_FARE_CAP_DATA) as FareCappedHubResponse?
        title = hub?.title ?: getString(R.string.product_zone_capped_fares)
        val lines = hub?.cappedFares.orEmpty().map {
            getString(R.string.capped_fare_line, it.description ?: "", it.fare ?: "", it.balance ?: "")
        }
        val list = ListView(this)
        list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, lines)
        setContentView(list)
    }
}
