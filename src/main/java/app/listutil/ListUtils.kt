package app.listutil

/** Copies and sorts of lists, as the screens and view models use them. */
object ListUtils {

    /** A copy of the items, or null for null. */
    @JvmStatic
    fun <T> copyOf(items: Iterable<T>?): List<T>? = items?.toList()

    /** A list of the items, or null for null. */
    @JvmStatic
    fun <T> toList(items: Iterable<T>?): List<T>? = items?.toList()

    /** A copy in natural order when the items are Comparable, else in their own order. */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun <T> sortedCopy(items: Iterable<T>?): List<T>? {
        val copy = items?.toMutableList() ?: return null
        if (copy.all { it is Comparable<*> }) {
            (copy as MutableList<Comparable<Any>>).sort()
        }
        return copy
    }

    /** A copy sorted by the comparator. */
    @JvmStatic
    fun <T> sortedWith(comparator: Comparator<in T>, items: Iterable<T>): List<T> = items.sortedWith(comparator)
}
