package app.text

/**
 * Small string helpers shared by the screens: comparisons, replacing, and building the
 * "$"-separated wallet identifiers.
 */
object StringUtils {

    /** True when both are null or equal, ignoring case when asked. */
    @JvmStatic
    fun matches(a: String?, b: String?, ignoreCase: Boolean): Boolean = a.equals(b, ignoreCase)

    @JvmStatic
    fun equal(a: String?, b: String?, ignoreCase: Boolean): Boolean = a.equals(b, ignoreCase)

    @JvmStatic
    fun contains(s: String, part: String, ignoreCase: Boolean): Boolean = s.contains(part, ignoreCase)

    /** Every occurrence of old in s replaced by new. */
    @JvmStatic
    fun replace(s: String, old: String, new: String): String = s.replace(old, new)

    @JvmStatic
    fun endsWith(s: String, suffix: String): Boolean = s.endsWith(suffix)

    /** The parts one after another; a null part reads "null". */
    @JvmStatic
    fun join(vararg parts: Any?): String = parts.joinToString("")

    @JvmStatic
    fun concat(a: String?, b: String?): String = a + b

    @JvmStatic
    fun combine(a: String?, b: String?): String = a + b

    /** s, the separator, then value: "A1" + "$" + "77" gives "A1$77". */
    @JvmStatic
    fun appendSuffix(s: String?, separator: String, value: String?): String = s + separator + value

    @JvmStatic
    fun appendDelimitedValue(s: String?, separator: String, value: String?): String = s + separator + value

    /** s followed by the separator. */
    @JvmStatic
    fun appendDelimiter(s: String?, separator: String): String = s + separator

    /** s without one trailing suffix, if it ends with it. */
    @JvmStatic
    fun trimSuffix(s: String?, suffix: String): String = s.orEmpty().removeSuffix(suffix)
}
