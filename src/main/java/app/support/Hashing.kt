/*
 * SHA-256 yields 32 bytes, so every result is 64 hex characters; the text is encoded as UTF-8
 * first.
 */
package app.support

import java.security.MessageDigest

/**
 * Request signatures: the SHA-256 digest of the text, in lower-case hex.
 */
object Hashing {
    fun hash(value: String): String =
        MessageDigest.getInstance("SHA-256").digest(value.toByteArray()).joinToString("") { "%02x".format(it) }
}
