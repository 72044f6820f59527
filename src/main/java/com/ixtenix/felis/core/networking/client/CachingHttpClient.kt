package com.ixtenix.felis.core.networking.client

import app.appstate.ApplicationState
import app.provider2.LoggerHolder
import com.ixtenix.felis.core.networking.CommonQueryParamsProvider
import networking.JsonSerializer
import com.ixtenix.felis.core.networking.cache.StorageCache
import com.ixtenix.felis.core.networking.connectivity.ConnectivityObserver
import storage.cache.KeyValueCache
import java.io.IOException
import networking.client.ClientConfigBuilder
import networking.client.FelisResult
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * HTTP client implementation supporting both memory and storage caching.
 *
 * This implementation features a two-tier caching system:
 * 1. Memory cache
 * 2. Storage cache
 *
 * Uses mutex-per-URL locking to allow concurrent requests while preventing race
 * conditions during cache operations for the same resource.
 *
 * @property jsonParser JSON parser for data deserialization
 * @property memoryCache In-memory cache for quick access
 * @property storageCache Storage cache implementation
 * @property applicationState Application state checker
 * @property connectivityObserver Network connectivity observer
 * @property commonQueryParamsProvider Interface for obtaining common query parameters
 * @property networkDispatcher Dispatcher for network I/O operations
 */
class CachingHttpClient(
    private val jsonParser: JsonSerializer,
    private val memoryCache: KeyValueCache,
    private val storageCache: StorageCache,
    private val applicationState: ApplicationState,
    private val connectivityObserver: ConnectivityObserver,
    private val commonQueryParamsProvider: CommonQueryParamsProvider,
    private val networkDispatcher: CoroutineDispatcher,
) : FelisHttpClient {

    /**
     * The map only grows, holding one mutex per distinct URL for the life of the client. Access is
     * guarded by synchronized on this.
     */
    private val mutexes = HashMap<String, Mutex>()

    /**
     * Get mutex for URL synchronization.
     */
    private fun getMutex(url: String): Mutex = synchronized(this) {
        mutexes.getOrPut(url) { Mutex() }
    }

    /**
     * @param request the ClientRequest containing URL and headers
     * @param configure configuration block for client settings
     * @return FelisResult
     */
    override suspend fun <T> execute(
        request: ClientRequest,
        clazz: Class<T>,
        configure: (ClientConfigBuilder.() -> Unit)?,
    ): FelisResult<T> {
        val url = request.buildUrl(commonQueryParamsProvider)
        val config = ClientConfigBuilder().apply { configure?.invoke(this) }.build()
        if (config.cache.enabled) {
            // This first memory lookup runs outside the per-URL mutex, so a hit returns without
            // switching dispatchers or waiting behind a request in flight for the same URL.
            getMemoryCache<T>(url, config.cache.useStaleCache)?.let { return it }
        }
        return withContext(networkDispatcher) {
            getMutex(url).withLock {
                if (config.cache.enabled) {
                    // Checked again under the lock: a request that held the mutex first may have
                    // filled the cache while this one waited, so this avoids a second network
                    // call.
                    getCache<T>(url, clazz, config.cache.useStaleCache)?.let { return@withLock it }
                }
                // With useStaleCache set, only cached data is acceptable; a miss in both tiers
                // fails here instead of going to the network.
                if (config.cache.useStaleCache) {
                    throw FelisHttpClient.ClientException("cache does not exist")
                }
                try {
                    val params = executeWithRetry(
                        request,
                        applicationState,
                        connectivityObserver,
                        config.retry,
                        config.enabled,
                    )
                    val data = params?.data ?: throw IllegalArgumentException("Data is null")
                    // For String targets the raw body is returned as is and no JSON parsing
                    // happens; the cast is unchecked.
                    val value = if (clazz == String::class.java) {
                        data as T
                    } else {
                        jsonParser.fromJson(clazz, data) ?: throw ClientRequest.RequestException("Data can not be parsed")
                    }
                    if (config.cache.enabled) {
                        // Both the raw body and the parsed value are kept: memory holds the parsed
                        // object, storage holds the text that gets parsed again on load.
                        saveCache(url, data, value, false, params.maxCacheTime)
                    }
                    FelisResult(value, false)
                } catch (e: ClientRequest.RequestException) {
                    onTaskError(e)
                } catch (e: JsonSerializer.JsonSerializationException) {
                    onTaskError(e)
                }
            }
        }
    }

    /**
     * Executes a request without a response.
     *
     * @param request The ClientRequest containing URL and headers
     * @param configure Configuration block for client settings
     */
    override suspend fun execute(
        request: ClientRequest,
        configure: (ClientConfigBuilder.() -> Unit)?,
    ) {
        val config = ClientConfigBuilder().apply { configure?.invoke(this) }.build()
        if (config.cache.enabled) {
            // Requests with no response body have nothing to cache, so enabling the cache here is
            // rejected before any network work starts.
            error("Cache is not supported for requests without response")
        }
        withContext(networkDispatcher) {
            val url = request.buildUrl(commonQueryParamsProvider)
            // These requests take the same per-URL mutex, so they are serialized with cached
            // fetches of that URL.
            getMutex(url).withLock {
                executeWithRetry(
                    request,
                    applicationState,
                    connectivityObserver,
                    config.retry,
                    config.enabled,
                )
            }
        }
    }

    private fun onTaskError(e: Exception): Nothing = throw FelisHttpClient.ClientException(e)

    private suspend fun <T> getCache(url: String, clazz: Class<T>, getExpiredCache: Boolean): FelisResult<T>? {
        // Check memory cache first
        getMemoryCache<T>(url, getExpiredCache)?.let { return it }

        // Then check storage cache
        return runCatching {
            // Storage read, I/O, security and parse failures count as a cache miss, so the request
            // falls through to the network or to the stale-cache error. Any other exception still
            // propagates.
            getStorageCache(url, clazz, getExpiredCache)
        }.onFailure { e ->
            when (e) {
                is IOException,
                is SecurityException,
                is JsonSerializer.JsonSerializationException,
                -> LoggerHolder.getLogger()
                else -> throw e
            }
        }.getOrNull()
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T> getMemoryCache(url: String, getExpiredCache: Boolean): FelisResult<T>? {
        return memoryCache.get<T>(url)?.let { entry ->
            val fresh = isFresh(entry.createdTime, entry.metadata)
            if (getExpiredCache || fresh) {
                FelisResult(entry.data as T, !fresh)
            } else null
        }
    }

    /**
     * An entry loaded from storage is copied into memory with its stored time and headers, so
     * later freshness checks in memory give the same answer as this one.
     */
    private suspend fun <T> getStorageCache(url: String, clazz: Class<T>, getExpiredCache: Boolean): FelisResult<T>? {
        return storageCache.load(url)?.let { cachedResponse ->
            val fresh = isFresh(cachedResponse.maxAge, cachedResponse.headers)
            if (getExpiredCache || fresh) {
                // Entries are keyed by the built URL, so the same path with different common query
                // parameters is cached separately.
                cachedResponse.readBody()?.let {
                    if (clazz == String::class.java) clazz.cast(it) else jsonParser.fromJson(clazz, it)
                }?.also { data ->
                    // Store in memory cache
                    memoryCache.put(
                        url,
                        KeyValueCache.Entry(
                            data = data,
                            createdTime = cachedResponse.maxAge,
                            metadata = cachedResponse.headers,
                        ),
                    )
                }?.let { data ->
                    FelisResult(data, !fresh)
                }
            } else null
        }
    }

    private suspend fun saveCache(
        url: String,
        data: String,
        value: Any?,
        useStaleCache: Boolean,
        maxCacheTime: Long?,
    ) {
        val metadata = makeMetadata(maxCacheTime)

        // Save to memory cache
        memoryCache.put(
            url,
            KeyValueCache.Entry(
                data = value,
                createdTime = System.currentTimeMillis(),
                metadata = metadata,
            ),
        )

        // Save to storage cache
        runCatching {
            // A failed storage write with an I/O or security error is dropped; the memory entry
            // written just before it stays in place.
            storageCache.store(url, data, useStaleCache, metadata)
        }.onFailure { e ->
            when (e) {
                is IOException,
                is SecurityException,
                -> LoggerHolder.getLogger()
                else -> throw e
            }
        }
    }

    private fun makeMetadata(maxCacheTime: Long?): Map<String, String>? {
        // A null maxCacheTime gives null metadata, which makes the entry stale at once. It is
        // still stored and can be served when stale data is allowed.
        return maxCacheTime?.let {
            mapOf(
                "mA" to maxCacheTime.toString(),
            )
        }
    }

    /**
     * Checks if cached data is still fresh based on its max age.
     *
     * @param createdTime Timestamp when cache entry was created
     * @param headers Map of header metadata from the cache
     *
     * @return True if data is still fresh, false otherwise
     */
    private fun isFresh(createdTime: Long, headers: Map<String, Any?>?): Boolean {
        var fresh = false
        headers?.let {
            val maxAgeValue = it["mA"]
            maxAgeValue?.let {
                // Freshness needs an "mA" entry holding a decimal millisecond count: created at
                // 1000 with "mA" = "60000" stays fresh until the clock passes 61000. With no
                // headers or no "mA" the entry is never fresh, and a non-String or non-numeric
                // value throws here.
                val maxAge = (maxAgeValue as String).toLong()
                fresh = System.currentTimeMillis() < createdTime + maxAge
            }
        }
        return fresh
    }
}
