/*
 * Checks the pools' capacity, duplicate and size rules: a pool of one returns null when empty,
 * accepts one release and refuses a second, and hands back the same instance once.
 */
package pool

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SimplePoolTest {

    @Test
    fun reusesReleasedInstancesUpToItsCapacity() {
        val pool = SynchronizedPool<StringBuilder>(1)
        val first = StringBuilder()
        assertNull(pool.acquire())
        assertTrue(pool.release(first))
        assertFalse(pool.release(StringBuilder()))
        assertSame(first, pool.acquire())
        assertNull(pool.acquire())
    }

    /**
     * Releasing the same instance twice while it sits in the pool must throw
     * IllegalStateException, which this annotation counts as a pass.
     */
    @Test(expected = IllegalStateException::class)
    fun refusesAnInstanceThatIsAlreadyPooled() {
        val pool = SimplePool<StringBuilder>(2)
        val item = StringBuilder()
        pool.release(item)
        pool.release(item)
    }

    @Test
    fun rejectsANonPositiveSize() {
        val error = runCatching { SimplePool<Any>(0) }.exceptionOrNull()
        assertEquals(IllegalArgumentException::class.java, error?.javaClass)
    }
}
