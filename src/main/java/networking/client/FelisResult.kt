package networking.client

/**
 * Generic result wrapper for client operations
 */
class FelisResult<T>(val data: T, val cached: Boolean = false)
