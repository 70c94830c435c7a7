/*
 * Holds the title, icon and container views of one social link row. They are looked up by id once,
 * when the holder is built, and the item layout must contain all three ids.
 */
package app.help

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class SocialViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val title: TextView = itemView.findViewById(com.prinovik.R.id.textView)
    val icon: ImageView = itemView.findViewById(com.prinovik.R.id.imageView)
    val container: LinearLayout = itemView.findViewById(com.prinovik.R.id.LLSocialLinks)

}
