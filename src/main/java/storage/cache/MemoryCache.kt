package storage.cache

import androidx.collection.LruCache

internal class MemoryCache : KeyValueCache {
    /**
     * Entries are stored untyped, with 50 passed to LruCache at construction.
     */
    val cache: LruCache<String, Any> = LruCache(50)
    override fun <T> put(key: String, value: KeyValueCache.Entry<T>) {
        cache.put(key, value)
    }

    /**
     * A stored value that is not an Entry yields null rather than throwing.
     */
    override fun <T> get(key: String): KeyValueCache.Entry<T>? =
        cache.get(key) as? KeyValueCache.Entry<T>
}
