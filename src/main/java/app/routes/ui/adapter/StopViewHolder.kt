package app.routes.ui.adapter

import androidx.recyclerview.widget.RecyclerView
import com.prinovik.databinding.ItemStopPatternBinding

/**
 * A row of a stop's route patterns: the route, the pattern's headsign and, in text, the next
 * departure (which RouteItemAnimator makes pulse when the row is added).
 */
class StopViewHolder(val binding: ItemStopPatternBinding) : RecyclerView.ViewHolder(binding.root)
