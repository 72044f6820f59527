package networking.client

/**
 * Builder for creating CacheConfig instances
 */
class CacheConfigBuilder {
    /**
     * Defaults to caching on and stale cache off, matching ClientConfigBuilder.build.
     */
    var enabled: Boolean = true
    var useStaleCache: Boolean = false
}
