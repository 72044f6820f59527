package networking.client

import com.ixtenix.felis.core.networking.client.RetryConfig

/**
 * Configuration class for client operations
 */
class ClientConfig(
    val enabled: Boolean,
    val cache: CacheConfig,
    val retry: RetryConfig
) {

}
