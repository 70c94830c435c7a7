package logging

/**
 * A log tag: the simple name of the class that created it (for a companion object, its outer
 * class). Used in string templates, so toString gives the tag.
 */
class Loggable {

    val tag: String = Throwable().stackTrace
        .firstOrNull { it.className != Loggable::class.java.name }
        ?.className
        ?.substringAfterLast('.')
        ?.substringBefore('$')
        ?: ""

    override fun toString(): String = tag
}
