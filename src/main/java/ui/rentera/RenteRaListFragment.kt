package ui.rentera

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.widget.ArrayAdapter
import androidx.fragment.app.DialogFragment
import app.database.AppDatabaseProvider
import app.util2.AppUtils2
import com.prinovik.R

/**
 * The fare cap details of the passes wallet (opened from its preset text): one line per stored
 * fare-cap threshold, the amount to spend to reach each cap tier.
 */
class RenteRaListFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        val thresholds = AppDatabaseProvider.getDatabase(context).thresholdDao().all ?: emptyList()
        val lines = thresholds.map {
            getString(R.string.fare_cap_threshold_line, it.captierId.toString(),
                AppUtils2.formatTwoDecimals(it.amountNeeded))
        }
        return AlertDialog.Builder(context)
            .setTitle(R.string.product_zone_capped_fares)
            .setAdapter(ArrayAdapter(context, android.R.layout.simple_list_item_1, lines), null)
            .setPositiveButton(R.string.ok, null)
            .create()
    }
}
