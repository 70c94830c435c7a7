package app.trip.address

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.AutoCompleteTextView
import android.widget.TextView

/**
 * The keyboard's action key on an address field. On the origin field (kind 1) it moves on to the
 * destination; on the destination it closes the keyboard and checks both ends, which opens the
 * trip options when they are valid.
 */
class AddressEditorActionListener(private val fragment: AddressSearchFragment, private val kind: Int) : TextView.OnEditorActionListener {

    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_NULL && event?.action != KeyEvent.ACTION_DOWN) return false
        val binding = fragment.binding ?: return false
        if (kind == 1) {
            (binding.destinationAddress as AutoCompleteTextView).requestFocus()
            return true
        }
        fragment.hideKeyboard()
        fragment.proceedIfValid()
        return true
    }
}
