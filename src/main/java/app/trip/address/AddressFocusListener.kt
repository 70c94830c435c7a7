package app.trip.address

import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.ListView

/**
 * An address field (origin for side 0, destination otherwise) took the focus: while it is empty
 * the recent addresses are offered, otherwise its search results.
 */
class AddressFocusListener(private val side: Int, private val fragment: AddressSearchFragment) : View.OnFocusChangeListener {

    override fun onFocusChange(v: View, hasFocus: Boolean) {
        if (!hasFocus) return
        val binding = fragment.binding ?: return
        // The favourite buttons fill the field that had the focus last: 1 origin, 2 destination.
        fragment.retryCount = if (side == 0) 1 else 2
        val empty = (v as AutoCompleteTextView).text.isEmpty()
        (binding.recentList as ListView).visibility = if (empty) View.VISIBLE else View.GONE
        (binding.resultsList as ListView).visibility = if (empty) View.GONE else View.VISIBLE
    }
}
