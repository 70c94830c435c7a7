/*
 * Exercises BitmapLruCache with a budget of 100 filled by four resources of size 25, recording
 * what its pool listener receives on removal. SizedResource only reports a fixed size, so
 * currentSize is the sum of the stored sizes.
 */
package image.cache

import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.signature.ObjectKey
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class BitmapLruCacheTest {

    private class SizedResource(private val size: Int) : Resource<Any> {
        override fun getResourceClass(): Class<Any> = Any::class.java
        override fun get(): Any = this
        override fun getSize(): Int = size
        override fun recycle() {}
    }

    private fun filled(removed: MutableList<Resource<*>>): BitmapLruCache {
        val cache = BitmapLruCache(100)
        cache.pool = com.bumptech.glide.load.engine.cache.MemoryCache.ResourceRemovedListener { removed.add(it) }
        for (i in 1..4) cache.put(ObjectKey(i), SizedResource(25))
        return cache
    }

    @Test
    fun evictsTheLeastRecentlyUsedEntryPastItsSizeAndHandsItToTheListener() {
        val removed = ArrayList<Resource<*>>()
        val cache = filled(removed)
        assertEquals(100, cache.currentSize)
        // Reading key 1 marks it recently used, so adding key 5 at 125 of 100 evicts key 2, the
        // next oldest, and the listener sees exactly one removal.
        val oldest = cache.get(ObjectKey(1))
        cache.get(ObjectKey(1))
        cache.put(ObjectKey(5), SizedResource(25))
        assertEquals(100, cache.currentSize)
        assertTrue(cache.contains(ObjectKey(1)))
        assertFalse(cache.contains(ObjectKey(2)))
        assertEquals(1, removed.size)
        assertFalse(removed[0] === oldest)
    }

    @Test
    fun trimMemoryEmptiesFromLevel40AndHalvesFromLevel20OrAt15() {
        val removed = ArrayList<Resource<*>>()
        val cache = filled(removed)
        cache.trimMemory(10)
        assertEquals(100, cache.currentSize)
        // Level 15 halves 100 to 50 while 10 left it full; the second cache drops to 50 at 20 and
        // to 0 at 40, and only the first cache's two evictions reach removed.
        cache.trimMemory(15)
        assertEquals(50, cache.currentSize)
        val other = filled(ArrayList())
        other.trimMemory(20)
        assertEquals(50, other.currentSize)
        other.trimMemory(40)
        assertEquals(0, other.currentSize)
        assertEquals(2, removed.size)
    }
}
