package app.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes

/**
 * A mode icon with a small badge in its top-end corner carrying the route's short name, as drawn
 * for each bus leg of an itinerary. The badge is hidden while it has no text.
 */
class BusBadgeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val icon = ImageView(context)
    private val badge = TextView(context)

    init {
        val density = resources.displayMetrics.density
        val iconSize = (32 * density).toInt()
        val iconParams = LayoutParams(iconSize, iconSize, Gravity.CENTER)
        iconParams.setMargins(0, (8 * density).toInt(), (8 * density).toInt(), 0)
        addView(icon, iconParams)

        badge.setTextColor(Color.WHITE)
        badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
        badge.gravity = Gravity.CENTER
        val padding = (3 * density).toInt()
        badge.setPadding(padding, 0, padding, 0)
        badge.background = GradientDrawable().apply {
            cornerRadius = 8 * density
            setColor(Color.DKGRAY)
        }
        badge.visibility = GONE
        addView(badge, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.END))
    }

    fun setImage(@DrawableRes resId: Int) {
        icon.setImageResource(resId)
    }

    fun setBadgeText(text: String?) {
        badge.text = text
        badge.visibility = if (text.isNullOrEmpty()) GONE else VISIBLE
    }
}
