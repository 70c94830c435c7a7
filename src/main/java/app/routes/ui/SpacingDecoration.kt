package app.routes.ui

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Puts space dp of space below every item of a list, and above the first one, so rows stand
 * apart.
 */
class SpacingDecoration(private val space: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val pixels = (space * view.resources.displayMetrics.density).toInt()
        outRect.bottom = pixels
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = pixels
        }
    }
}
