package app.popup

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import app.base.BaseActivity

/**
 * The per-screen help popup (double tap, or a click while a screen reader is on): it shows the
 * current screen's help text in large type over the screen. reset() puts the text back to its
 * normal size; refresh() redraws an open popup.
 */
class ZoomController(private val activity: BaseActivity) : PopupWindow(
    ViewGroup.LayoutParams.MATCH_PARENT,
    ViewGroup.LayoutParams.WRAP_CONTENT
) {

    private val textView = TextView(activity).apply {
        setTextColor(Color.WHITE)
        setPadding(48, 48, 48, 48)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, NORMAL_TEXT_SP)
    }

    init {
        contentView = textView
        isOutsideTouchable = true
        isFocusable = true
        setBackgroundDrawable(ColorDrawable(0xE0202020.toInt()))
        textView.setOnClickListener { dismiss() }
    }

    /** Shows the given help text centred over the activity's window. */
    fun show(helpText: String) {
        textView.text = helpText
        if (!isShowing) {
            val anchor = activity.window?.decorView ?: return
            showAtLocation(anchor, Gravity.CENTER, 0, 0)
        }
    }

    /** The text back at its normal size. */
    fun reset() {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, NORMAL_TEXT_SP)
    }

    fun hide() {
        dismiss()
    }

    /** Redraws the popup when it is open. */
    fun refresh() {
        if (isShowing) update()
    }

    private companion object {
        const val NORMAL_TEXT_SP = 22f
    }
}
