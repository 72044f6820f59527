/*
 * Holds shared constants and the encodeBytes path. reverseBytes yields the string's UTF-8 bytes in
 * reverse order, and encodeBytes then combines them with KEY_BYTES and Base64-encodes the result.
 */
package networking

import android.util.Base64
import app.provider2.LoggerHolder
import org.slf4j.Logger

internal object CryptoConstants {
    val PRIMES = intArrayOf(
        2, 3, 5, 7, 11, 14, 17, 19, 23, 29, 31
    )

    val KEY_BYTES = intArrayOf(
        0, 0, 0, 0, 0, 0, 0, 0
    )

    val LOGGER: Logger = LoggerHolder.loggerInstance

    /**
     * Encodes an identifier for sending: its bytes reversed, mixed with the key bytes, in Base64.
     */
    fun encodeBytes(value: String): String {
        val bytes = reverseBytes(StringBuilder(value))
        for (i in bytes.indices) {
            // Byte i uses key entry i % 8, so the key repeats every eight bytes.
            bytes[i] = (bytes[i].toInt() xor KEY_BYTES[i % KEY_BYTES.size]).toByte()
        }
        return Base64.encodeToString(bytes, Base64.NO_WRAP)
    }

    fun reverseBytes(builder: StringBuilder): ByteArray {
        val bytes = builder.toString().toByteArray()
        // Swaps each byte in the first half with its mirror, so 97,98,99 becomes 99,98,97 and the
        // middle byte of an odd length stays put. The bytes of multi-byte characters are reversed
        // as well.
        repeat(bytes.size / 2) {
            bytes[bytes.lastIndex - it].let { last ->
                bytes[bytes.lastIndex - it] = bytes[it]
                bytes[it] = last
            }
        }
        return bytes
    }
}
