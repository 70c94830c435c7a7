/*
 * Draws a thin divider between the rows of a RecyclerView. Colour and height are read once from
 * resources at construction; getItemOffsets reserves that height below each item, and onDraw
 * paints into that space.
 */
package app.purchase

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.core.content.ContextCompat as ContextCompatHelper
import com.prinovik.R

class SeparatorDecoration(context: Context) : RecyclerView.ItemDecoration() {

    private val dividerPaint: Paint
    private val dividerHeight: Int

    init {
        dividerPaint = Paint().apply {
            color = ContextCompatHelper.getColor(context, R.color.divider_color)
        }
        dividerHeight = context.resources.getDimensionPixelSize(R.dimen.divider_height)
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        // Space is reserved below every item, including the last, even though onDraw paints
        // nothing there.
        outRect.bottom = dividerHeight
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val dividerLeft = parent.paddingLeft
        val dividerRight = parent.width - parent.paddingRight

        // No divider below the last child
        val childCount = parent.childCount
        // This iterates over attached child views, not adapter items. With 5 children, dividers go
        // under indexes 0 to 3; with 0 or 1 child, the range is empty.
        for (i in 0 until childCount - 1) {
            val child = parent.getChildAt(i)
            val params = child.layoutParams as RecyclerView.LayoutParams

            // The divider starts below the child's bottom margin and spans the RecyclerView's
            // width inside its left and right padding.
            val dividerTop = child.bottom + params.bottomMargin
            val dividerBottom = dividerTop + dividerHeight

            canvas.drawRect(
                dividerLeft.toFloat(),
                dividerTop.toFloat(),
                dividerRight.toFloat(),
                dividerBottom.toFloat(),
                dividerPaint
            )
        }
    }
}
