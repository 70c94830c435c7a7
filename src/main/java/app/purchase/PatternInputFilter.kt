package app.purchase

import android.text.InputFilter
import android.text.Spanned
import java.util.regex.Pattern

/**
 * Accepts an edit only when the whole text it would produce matches [pattern]; a rejected edit
 * leaves the field unchanged. With no pattern every edit is accepted.
 */
class PatternInputFilter : InputFilter {
    var pattern: Pattern? = null

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val regex = pattern ?: return null
        val result = StringBuilder(dest).replace(dstart, dend, source.subSequence(start, end).toString())
        return if (regex.matcher(result).matches()) null else dest.subSequence(dstart, dend)
    }
}
