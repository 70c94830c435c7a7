package app.trip.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import app.purchase.ClickHandler
import com.google.android.libraries.places.api.model.AutocompletePrediction

/**
 * List adapter of the Places predictions for the trip planner's address fields; a tapped row
 * (ClickHandler kind 14) goes to [listener] with [sessionToken], the field the predictions are for (1 the
 * origin, else the destination).
 */
class AutocompleteHandler(
    private val activity: Activity,
    private val predictions: List<Any>,
    @JvmField val listener: PredictionSelectionListener,
) : BaseAdapter() {

    /** The address field the current predictions belong to (set by the results handler). */
    @JvmField
    var sessionToken: Int = 1

    override fun getCount(): Int = predictions.size

    override fun getItem(position: Int): Any = predictions[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val row = convertView
            ?: LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_2, parent, false)
        val prediction = predictions[position] as AutocompletePrediction
        row.findViewById<TextView>(android.R.id.text1).text = prediction.getPrimaryText(null)
        row.findViewById<TextView>(android.R.id.text2).text = prediction.getSecondaryText(null)
        row.setOnClickListener(ClickHandler(14, this, prediction))
        return row
    }
}
