/*
 * MD5 yields 16 bytes, so every name is 32 hex characters; Kotlin's toByteArray encodes the key as
 * UTF-8.
 */
package app.support

import java.security.MessageDigest

/**
 * Turns a cache key (for example a URL) into a stable file name: the MD5 digest in hex.
 */
object CacheKeyHasher {
    fun hash(key: String): String =
        MessageDigest.getInstance("MD5").digest(key.toByteArray()).joinToString("") { "%02x".format(it) }
}
