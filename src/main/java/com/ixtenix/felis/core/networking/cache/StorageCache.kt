/*
 * Declares a suspending string cache keyed by string, where entries can be stored with a freshness
 * flag and headers, and loaded with their body, max age and headers.
 */
package com.ixtenix.felis.core.networking.cache

interface StorageCache {

    suspend fun store(key: String, value: String, isFresh: Boolean = false, headers: Map<String, String>? = null)

    suspend fun load(key: String): CachedData?

    suspend fun remove(key: String)

    interface CachedData {

        suspend fun readBody(): String?

        val maxAge: Long

        val headers: Map<String, String>?
    }
}
