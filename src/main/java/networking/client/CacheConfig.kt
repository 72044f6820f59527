/*
 * Only enabled and useStaleCache are kept as properties; the other arguments are dropped.
 */
package networking.client

class CacheConfig(val enabled: Boolean, maxAge: Long?, refresh: Boolean, forceFetch: Boolean, val useStaleCache: Boolean) {


}
