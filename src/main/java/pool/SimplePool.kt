/*
 * Keeps reusable instances in a fixed-capacity array used as a stack, so acquire returns the most
 * recently stored instance or null when empty. Release refuses an instance that is already pooled
 * (compared by identity) and returns false when the pool is full. Put stores without that check
 * and silently drops the instance when full. SimplePool takes no locks; SynchronizedPool adds
 * them.
 */
package pool

open class SimplePool<T : Any>(maxPoolSize: Int = 256) {
    private val items: Array<Any?>
    private var size: Int = 0

    init {
        require(maxPoolSize > 0) { "The max pool size must be > 0" }
        items = arrayOfNulls(maxPoolSize)
    }

    @Suppress("UNCHECKED_CAST")
    open fun acquire(): T? {
        if (size > 0) {
            val lastPooledIndex = size - 1
            val instance = items[lastPooledIndex] as T
            items[lastPooledIndex] = null
            size--
            return instance
        }
        return null
    }

    fun put(instance: T) {
        if (size < items.size) {
            items[size] = instance
            size++
        }
    }

    open fun release(instance: T): Boolean {
        // The duplicate check scans every pooled slot, so release costs time linear in the current
        // size.
        check(!isInPool(instance)) { "Already in the pool!" }
        if (size < items.size) {
            items[size] = instance
            size++
            return true
        }
        return false
    }

    private fun isInPool(instance: T): Boolean {
        for (i in 0 until size) {
            if (items[i] === instance) {
                return true
            }
        }
        return false
    }

}
