/*
 * Keeps reusable objects in a shared ArrayDeque so callers can take one instead of allocating.
 * acquire, release and recycle all lock on the deque itself, so several threads can share one
 * pool.
 */
package image.cache;

import imageutil.ImageUtils;

import requests.PooledRequest;

import java.util.ArrayDeque;

public final class ObjectPool {
    public final ArrayDeque pool;

    public ObjectPool(int type) {
        switch (type) {
            default: {
                pool = new ArrayDeque();
                break;
            }
            case 1: {
                char[] chars = ImageUtils.charTable;
                pool = new ArrayDeque(0);
                break;
            }
        }
    }

    public PooledItem acquire() {
        PooledItem sortingResult;
        synchronized (this.pool) {
            sortingResult = (PooledItem) this.pool.poll();
        }
        // An empty pool yields a fresh PooledItem, so callers never get null.
        return sortingResult == null ? new PooledItem() : sortingResult;
    }

    public void release(PooledItem buffer) {
        synchronized (this.pool) {
            // Caps the pool at ten entries; a buffer released while ten are held is dropped.
            if (this.pool.size() < 10) this.pool.offer(buffer);
        }
    }


    public synchronized void recycle(PooledRequest item) {
        // Clears both references before pooling, so a pooled request keeps neither of them
        // reachable.
        item.first = null;
        item.second = null;
        synchronized (this.pool) {
            this.pool.offer(item);
        }
    }

}
