/*
 * Maps one input to one output according to the kind chosen at construction, with eleven branches.
 * Most branches derive sort keys from Route and Stop names: a numeric key taken from the name's
 * digits and a text key made of its letters only. The rest return an iterator, pass the input
 * through, test it for null, always throw, take a pair's first value, return Unit, or store the
 * first item of a wallet list in AppHelper. Route and Stop use the same key logic, except that a
 * Stop may have a null name.
 */
package app.launch

import app.util2.AppHelper
import com.prinovik.routes.model.Route
import com.prinovik.routes.model.Stop
import com.prinovik.ticketing.models.WalletContents

class RouteStopMapper(@JvmField val kind: Int) : (Any?) -> Any? {

    override fun invoke(obj: Any?): Any? {
        when (kind) {
            0 -> return (obj as Sequence<*>).iterator()
            1 -> return obj
            // Returns a Boolean that is true only for null input.
            2 -> return obj == null
            3 -> {
                // This branch always throws a NullPointerException, with the input's string form
                // as its message.
                kotlin.jvm.internal.Intrinsics.checkNotNull(null, obj.toString())
                throw NullPointerException()
            }
            4 -> return (obj as Pair<*, *>).first as CharSequence
            5 -> {
                // Numeric key: a name that starts with a letter gives MAX_VALUE, one that starts
                // with a digit gives its leading digits, and any other name gives all of its
                // digits joined. For example, "12A" gives 12, "N5" gives MAX_VALUE and "#7-3"
                // gives 73.
                val fullName = (obj as Route).fullName
                val firstChar = fullName.firstOrNull()
                var result = Integer.MAX_VALUE
                // Names that start with a letter map to Integer.MAX_VALUE
                if (firstChar != null && firstChar.isLetter()) {
                    return Integer.MAX_VALUE
                }
                val leadingChar = fullName.firstOrNull()
                // Reached only for an empty name or one whose first character is neither a letter
                // nor a digit.
                if (leadingChar == null || !leadingChar.isDigit()) {
                    val digits = StringBuilder()
                    for (index in 0 until fullName.length) {
                        val ch = fullName[index]
                        if (ch.isDigit()) {
                            digits.append(ch)
                        }
                    }
                    // With no digits, or with too many digits to fit an Int, toIntOrNull gives
                    // null and the key stays MAX_VALUE; an empty name therefore also yields
                    // MAX_VALUE.
                    val parsed = digits.toString().toIntOrNull()
                    if (parsed != null) {
                        result = parsed
                    }
                    return result
                }
                // Only the leading run of digits is parsed
                var leading = ""
                var index = 0
                while (index < fullName.length) {
                    val ch = fullName[index]
                    if (!ch.isDigit()) {
                        break
                    }
                    leading += ch
                    index++
                }
                // Integer.parseInt throws NumberFormatException if the leading digit run is larger
                // than the Int range.
                return Integer.parseInt(leading)
            }
            6 -> {
                // Text key: keeps only the letters in their original order, so "12A" gives "A" and
                // "N5" gives "N".
                val fullName = (obj as Route).fullName
                val letters = StringBuilder()
                for (index in 0 until fullName.length) {
                    val ch = fullName[index]
                    if (ch.isLetter()) {
                        letters.append(ch)
                    }
                }
                return letters.toString()
            }
            7 -> {
                val fullName = (obj as Stop).fullName
                // A null stop name yields a null key here, while the letters branch below yields
                // an empty string.
                if (fullName == null) {
                    return null
                }
                val firstChar = fullName.firstOrNull()
                var result = Integer.MAX_VALUE
                // Names that start with a letter map to Integer.MAX_VALUE
                if (firstChar != null && firstChar.isLetter()) {
                    return Integer.MAX_VALUE
                }
                val leadingChar = fullName.firstOrNull()
                if (leadingChar == null || !leadingChar.isDigit()) {
                    val digits = StringBuilder()
                    for (index in 0 until fullName.length) {
                        val ch = fullName[index]
                        if (ch.isDigit()) {
                            digits.append(ch)
                        }
                    }
                    val parsed = digits.toString().toIntOrNull()
                    if (parsed != null) {
                        result = parsed
                    }
                    return result
                }
                // Only the leading run of digits is parsed
                var leading = ""
                var index = 0
                while (index < fullName.length) {
                    val ch = fullName[index]
                    if (!ch.isDigit()) {
                        break
                    }
                    leading += ch
                    index++
                }
                return Integer.parseInt(leading)
            }
            8 -> {
                val fullName = (obj as Stop).fullName
                if (fullName == null) {
                    return ""
                }
                val letters = StringBuilder()
                for (index in 0 until fullName.length) {
                    val ch = fullName[index]
                    if (ch.isLetter()) {
                        letters.append(ch)
                    }
                }
                return letters.toString()
            }
            // This kind ignores its input.
            9 -> return Unit
            else -> {
                val list = obj as List<*>?
                if (!list!!.isEmpty()) {
                    AppHelper.lastWalletContents = list[0] as WalletContents
                }
                return Unit
            }
        }
    }
}
