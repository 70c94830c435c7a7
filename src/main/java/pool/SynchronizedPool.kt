/*
 * Runs SimplePool's acquire and release under one private lock, so threads sharing the pool never
 * interleave inside them.
 */
package pool

class SynchronizedPool<T : Any>(maxPoolSize: Int) : SimplePool<T>(maxPoolSize) {

    private val lock = Any()

    override fun acquire(): T? = synchronized(lock) {
        super.acquire()
    }

    override fun release(instance: T): Boolean = synchronized(lock) {
        super.release(instance)
    }

}
