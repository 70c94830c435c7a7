/*
 * Binds menu entries to drawer rows. Every position inflates the same row layout, and each item is
 * cast to MenuObj while binding, so the list must hold only MenuObj entries. The highlighted
 * position is fixed at construction, so moving the highlight takes a new adapter.
 */
package app.menu

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.purchase.ClickHandler
import com.prinovik.talvevex.models.MenuObj
import com.prinovik.talvevex.ui.GFHomeActivity
import com.zentalio.bellevile.R

/**
 * The home drawer's menu list: one row per MenuObj (icon and title), the selected row highlighted.
 * A tap goes to ClickHandler kind 13, which opens the entry's screen and closes the drawer.
 */
class HomeMenuHolder(
    private val items: List<Any>,
    @JvmField val context: GFHomeActivity,
    private val selectedPosition: Int
) : RecyclerView.Adapter<HomeMenuHolder.RowHolder>() {

    class RowHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.menu_icon)
        val title: TextView = view.findViewById(R.id.menu_title)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // A layout manager the caller has already set is kept; the vertical one is only a default.
        if (recyclerView.layoutManager == null) {
            recyclerView.layoutManager = LinearLayoutManager(context)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowHolder =
        RowHolder(LayoutInflater.from(parent.context).inflate(R.layout.home_menu_item, parent, false))

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: RowHolder, position: Int) {
        // Any other item type throws a ClassCastException here.
        val menu = items[position] as MenuObj
        // The entry's id is used as the drawable resource for the icon.
        holder.icon.setImageResource(menu.id)
        holder.title.text = menu.title
        // 0 is fully transparent, which clears a highlight left on a recycled row.
        holder.itemView.setBackgroundColor(
            if (position == selectedPosition) ContextCompat.getColor(context, R.color.core_menu_selected) else 0
        )
        // A new listener on every bind, so a recycled row acts on the entry it now shows.
        holder.itemView.setOnClickListener(ClickHandler(13, this, menu))
    }
}
