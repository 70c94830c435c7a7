/*
 * Adds extension operations on Sequence: count and toList consume the sequence at once, while
 * drop, filter, filterNot, map and mapNotNull only build wrapper sequences that do their work when
 * iterated. mapNotNull chains a TransformingSequence into a FilteringSequence, so each element
 * goes through the transform before it is filtered.
 */
package kotlin.sequences

import app.launch.RouteStopMapper
import app.work.WorkUtils

fun <T> Sequence<T>.count(): Int {
    var i = 0
    for (element in this) {
        // The pre-increment wraps past Int.MAX_VALUE to Int.MIN_VALUE, so the 2,147,483,648th
        // element makes i negative and raises the exception instead of returning a wrong count.
        if (++i < 0) {
            throw ArithmeticException("Count overflow has happened.")
        }
    }
    return i
}

@Suppress("UNCHECKED_CAST")
fun <T> Sequence<T>.drop(n: Int): Sequence<T> {
    if (n < 0) {
        throw IllegalArgumentException(WorkUtils.concatWithInt(n, "Requested element count ", " is less than zero.").toString())
    }
    // Dropping zero elements returns the receiver itself, with no wrapper around it.
    if (n == 0) {
        return this
    }
    return if (this is DropTakeSequence<*>) (this as DropTakeSequence<T>).a(n) else DropSequence(this, n)
}

fun <T> Sequence<T>.filter(predicate: (T) -> Boolean): FilteringSequence<T> {
    return FilteringSequence(this, true, predicate)
}

fun <T> Sequence<T>.filterNot(predicate: (T) -> Boolean): FilteringSequence<T> {
    return FilteringSequence(this, false, predicate)
}

fun <T, R> Sequence<T>.map(transform: (T) -> R): TransformingSequence<T, R> {
    return TransformingSequence(this, transform)
}

// Drops the null results of the transform.
@Suppress("UNCHECKED_CAST")
fun <T, R : Any> Sequence<T>.mapNotNull(transform: (T) -> R?): FilteringSequence<R> {
    return TransformingSequence(this, transform).filterNot(RouteStopMapper(2) as (R?) -> Boolean) as FilteringSequence<R>
}

fun <T> Sequence<T>.toList(): List<T> {
    val iterator = iterator()
    // Zero or one element returns without allocating an ArrayList; for example, a one-element
    // sequence yields listOf(first).
    if (!iterator.hasNext()) {
        return EmptyList
    }
    val first = iterator.next()
    if (!iterator.hasNext()) {
        return listOf(first)
    }
    val list = ArrayList<T>()
    list.add(first)
    while (iterator.hasNext()) {
        list.add(iterator.next())
    }
    return list
}

fun <T, R> TransformingSequence<T, R>.J(): ArrayList<R> {
    val list = ArrayList<R>()
    val iterator = iterator()
    while (iterator.hasNext()) {
        list.add(iterator.next())
    }
    return list
}
