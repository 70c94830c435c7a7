/*
 * Orders Comparable values naturally or in reverse, chosen by the mode given at construction. Any
 * mode other than TYPE_NATURAL counts as reverse. reversed() returns the shared companion instance
 * of the opposite order rather than wrapping this one.
 */
package app.order

class OrderComparator(mode: Int) : Comparator<Comparable<Any?>> {
    val mode: Int

    init {
        this.mode = mode
    }

    override fun compare(first: Comparable<Any?>, second: Comparable<Any?>): Int {
        return when (mode) {
            TYPE_NATURAL -> {
                first.compareTo(second)
            }
            else -> {
                // Swapping the operands flips the sign. For example, compare(1, 2) is negative in
                // natural mode and positive here.
                second.compareTo(first)
            }
        }
    }

    override fun reversed(): Comparator<Comparable<Any?>> {
        return when (mode) {
            TYPE_NATURAL -> {
                REVERSE_ORDER
            }
            else -> {
                NATURAL_ORDER
            }
        }
    }

    companion object {
        const val TYPE_NATURAL = 0
        const val TYPE_REVERSE = 1
        @JvmField
        val NATURAL_ORDER = OrderComparator(TYPE_NATURAL)
        @JvmField
        val REVERSE_ORDER = OrderComparator(TYPE_REVERSE)
    }
}
