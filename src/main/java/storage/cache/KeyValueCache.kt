/*
 * Defines a string-keyed cache of entries holding data, creation time and optional metadata.
 */
package storage.cache

interface KeyValueCache {
    fun <T> put(key: String, value: Entry<T>)
    operator fun <T> get(key: String): Entry<T>?

    data class Entry<T>(
        val data: T,
        val createdTime: Long,
        val metadata: Map<String, *>? = null,
    )
}
