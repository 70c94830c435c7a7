package app.trip.address

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import app.purchase.PurchaseFragment
import app.util2.AppUtils2

/**
 * Editor action of a text field; mode names the field. Mode 3 is the top-up amount field of the
 * products screen (PurchaseFragment): Done closes the keyboard and leaves the field, so the amount
 * typed so far stands.
 */
class EditorActionListener(private val target: Any, private val mode: Int) : TextView.OnEditorActionListener {
    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        if (mode == 3 && actionId == EditorInfo.IME_ACTION_DONE) {
            AppUtils2.hideKeyboard((target as PurchaseFragment).activity)
            v.clearFocus()
            return true
        }
        return false
    }
}
