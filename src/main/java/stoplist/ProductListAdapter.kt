/*
 * Paged list of stops for the stops screen. Each row inflates stop_list_item, and its holder
 * caches the name and code views. Binding sets both texts and the row's click. StopDiff tells the
 * adapter which rows stay, move or change when new paged data arrives.
 */
package stoplist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.purchase.ClickHandler
import app.stops.ui.StopsFragmentCallbacks
import com.prinovik.R
import com.prinovik.routes.model.Stop

/**
 * Paged list of stops for the stops screen; a tapped row (ClickHandler kind 8) goes to [listener].
 */
class ProductListAdapter(@JvmField val listener: StopsFragmentCallbacks) :
    PagingDataAdapter<Stop, ProductListAdapter.StopHolder>(StopDiff) {

    class StopHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.stop_name)
        val code: TextView = view.findViewById(R.id.stop_code)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StopHolder =
        StopHolder(LayoutInflater.from(parent.context).inflate(R.layout.stop_list_item, parent, false))

    override fun onBindViewHolder(holder: StopHolder, position: Int) {
        // A placeholder row (not loaded yet) stays empty and takes no clicks.
        val stop = getItem(position)
        holder.name.text = stop?.name.orEmpty()
        holder.code.text = stop?.code.orEmpty()
        // The listener is set or cleared on every bind, since a recycled row can still carry the
        // click of the stop it showed before.
        holder.itemView.setOnClickListener(if (stop != null) ClickHandler(8, this, stop) else null)
    }

    private object StopDiff : DiffUtil.ItemCallback<Stop>() {
        /**
         * Rows match by id alone. When ids are equal but other fields differ, the row is redrawn
         * in place rather than replaced.
         */
        override fun areItemsTheSame(oldItem: Stop, newItem: Stop): Boolean = oldItem.id == newItem.id
        override fun areContentsTheSame(oldItem: Stop, newItem: Stop): Boolean = oldItem == newItem
    }
}
