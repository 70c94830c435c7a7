package image.cache;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.cache.MemoryCache;
import com.bumptech.glide.util.LruCache;

/**
 * LRU cache of loaded resources that hands evicted entries to the listener for recycling.
 */
public final class BitmapLruCache extends LruCache {
    public MemoryCache.ResourceRemovedListener pool;

    @Override
    public final int getSize(Object value) {
        Resource bitmap = (Resource) value;
        // A null value counts as size 1, so every entry still uses up capacity.
        return bitmap == null ? 1 : bitmap.getSize();
    }

    @Override
    public final void onItemEvicted(Object key, Object oldValue) {
        Key cacheKey = (Key) key;
        Resource holder = (Resource) oldValue;
        // Evicted values reach the recycler only while a listener is attached. Otherwise they are
        // just dropped.
        if (pool != null && holder != null) {
            pool.onResourceRemoved(holder);
        }
    }

    public BitmapLruCache(long maxSize) {
        super(maxSize);
    }

    // Clears the cache or halves it, depending on the trim level.
    public final void trimMemory(int level) {
        // Level 40 or higher empties the cache. Level 20 or higher, or exactly 15, halves maxSize,
        // so 100 MB trims to 50 MB. Other levels do nothing.
        if (level >= 40) {
            trimToSize(0);
        } else if (level >= 20 || level == 15) {
            long currentSize;
            synchronized (this) {
                currentSize = getMaxSize();
            }
            trimToSize(currentSize / 2);
        }
    }
}
