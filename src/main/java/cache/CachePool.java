/*
 * HashMap is not thread-safe, hence the lock on the pool; the constructor's number is only the
 * initial capacity.
 */
package cache;

import java.util.HashMap;

import promo.image.PromoImageCache;

/**
 * The creative image caches by file path, shared by every image handler; callers lock on the pool.
 */
public class CachePool {
    public final HashMap<String, PromoImageCache> caches;

    public CachePool(int initialCapacity) {
        this.caches = new HashMap<String, PromoImageCache>(initialCapacity);
    }
}
