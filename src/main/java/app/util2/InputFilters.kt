package app.util2

import android.text.InputFilter
import android.text.Spanned

/**
 * The filter on the sign-in and registration text fields: drops emoji and other pictographs
 * (surrogate pairs and "other symbol" characters) from typed or pasted text, keeping the rest.
 */
@JvmField
val inputFilter: InputFilter = InputFilter { source: CharSequence, start: Int, end: Int, _: Spanned, _: Int, _: Int ->
    var changed = false
    val kept = StringBuilder(end - start)
    for (i in start until end) {
        val c = source[i]
        val type = Character.getType(c)
        if (type == Character.SURROGATE.toInt() || type == Character.OTHER_SYMBOL.toInt()) {
            changed = true
        } else {
            kept.append(c)
        }
    }
    if (changed) kept.toString() else null
}
