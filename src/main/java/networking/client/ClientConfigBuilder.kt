/*
 * Builds a ClientConfig and fills in defaults for any cache or retry setting left null.
 */
package networking.client

import com.ixtenix.felis.core.networking.client.RetryConfig

/**
 * Builder for creating ClientConfig instances
 */
class ClientConfigBuilder {
    var cache: CacheConfig? = null
    var retry: RetryConfig? = null

    fun build(): ClientConfig {
        // With no cache given, caching is enabled, maxAge is null, and stale cache is not used.
        val cacheConfig = cache ?: CacheConfig(enabled = true, maxAge = null, refresh = false, forceFetch = false, useStaleCache = false)
        val retryConfig = retry ?: RetryConfig(false, 1000L, 120000L, 10, false, null)

        // Every built config passes false as its enabled flag.
        return ClientConfig(false, cacheConfig, retryConfig)
    }

    /**
     * This replaces any earlier cache value, and only enabled and useStaleCache come from the
     * lambda.
     */
    fun configureCache(init: CacheConfigBuilder.() -> Unit) {
        val builder = CacheConfigBuilder()
        builder.init()
        cache = CacheConfig(
            enabled = builder.enabled,
            maxAge = null,
            refresh = false,
            forceFetch = false,
            useStaleCache = builder.useStaleCache
        )
    }

}
