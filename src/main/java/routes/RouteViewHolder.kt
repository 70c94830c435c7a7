package routes

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import routebinding.ViewRouteSelectionBinding

/** One row of the routes list: the route's name, its icon, and the row that takes the click. */
class RouteViewHolder(binding: ViewRouteSelectionBinding) : RecyclerView.ViewHolder(binding.root) {
    val title: TextView = binding.routeName
    val icon: ImageView = binding.routeIcon
    val container: LinearLayout = binding.root
}
