package storage.cache

import s.g_2

internal class MemoryCache : KeyValueCache {
    /**
     * Entries are stored untyped, with 50 passed to g_2 at construction.
     */
    val cache: g_2<String, Any?> = g_2(50)
    override fun <T> put(key: String, value: KeyValueCache.Entry<T>) {
        cache.d(key, value)
    }

    /**
     * A stored value that is not an Entry yields null rather than throwing.
     */
    override fun <T> get(key: String): KeyValueCache.Entry<T>? =
        cache.c(key) as? KeyValueCache.Entry<T>
}
