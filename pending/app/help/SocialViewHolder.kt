package app.help

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class SocialViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Each ID must exist in the item layout, or this non-null property fails at construction.
     */
    val title: TextView = itemView.findViewById(room.R.id.textView)
    val icon: ImageView = itemView.findViewById(room.R.id.imageView)
    val container: LinearLayout = itemView.findViewById(room.R.id.LLSocialLinks)

}
