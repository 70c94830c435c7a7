package image.cache;

import imageutil.SizedLruCache;

import keys.CacheKey;

import reference.ReferenceHolder;
import reference.ReferenceListener;

/**
 * LRU cache of loaded resources that hands evicted entries to the listener for recycling.
 */
public final class BitmapLruCache extends SizedLruCache {
    public ReferenceListener pool;

    @Override
    public final int getSize(Object value) {
        ReferenceHolder bitmap = (ReferenceHolder) value;
        // A null value counts as size 1, so every entry still uses up capacity.
        return bitmap == null ? 1 : bitmap.getSize();
    }

    @Override
    public final void onItemEvicted(Object key, Object oldValue) {
        CacheKey cacheKey = (CacheKey) key;
        ReferenceHolder holder = (ReferenceHolder) oldValue;
        // Evicted values reach the recycler only while a listener is attached. Otherwise they are
        // just dropped.
        if (pool != null && holder != null) {
            pool.recycler.recycle(holder, true);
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
                currentSize = maxSize;
            }
            trimToSize(currentSize / 2);
        }
    }
}
