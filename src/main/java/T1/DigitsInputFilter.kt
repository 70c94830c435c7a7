package T1

import android.text.InputFilter
import android.text.Spanned
import com.prinovik.authentication.register.GRegisterActivity

/** Keeps digits (the activity's digitChars) out of the registration name fields. */
class DigitsInputFilter(private val activity: GRegisterActivity) : InputFilter {
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val kept = StringBuilder(end - start)
        for (i in start until end) {
            val c = source[i]
            if (activity.digitChars.indexOf(c) < 0) kept.append(c)
        }
        return if (kept.length == end - start) null else kept.toString()
    }
}
