package app.support

import java.security.MessageDigest

/**
 * Hex digest used by the request signer.
 */
object Hashing {
    fun hash(value: String): String =
        MessageDigest.getInstance("SHA-1").digest(value.toByteArray(Charsets.UTF_8)).joinToString("") { "%02x".format(it) }
}
