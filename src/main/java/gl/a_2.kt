/*
 * Encodes bytes as padded Base64 text with a 64-entry alphabet table, either standard or URL-safe.
 * Each full three-byte group becomes four characters, and a trailing one or two bytes are encoded
 * and then padded with '='.
 */
@file:JvmName("a_2")

package gl

internal val BASE64 =
    i_2.r.c("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/").o
internal val BASE64_URL_SAFE =
    i_2.r.c("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_").o

@Suppress("KotlinConstantConditions", "KotlinUnreachableCode")
internal fun ByteArray.encodeBase64(map: ByteArray = BASE64): String {
    // Output length rounds up to whole four-character groups: 5 bytes give (5+2)/3*4 = 8.
    val out = ByteArray((size + 2) / 3 * 4)

    val end = size - size % 3
    var i = 0
    var index = 0
    while (i < end) {
        val byte0 = this[i++]
        val byte1 = this[i++]
        val byte2 = this[i++]
        // Masking with 0xff stops negative bytes from sign-extending before the shift.
        out[index++] = map[(byte0 and 0xff) shr 2]
        out[index++] =
            map[byte0 and 0x03 shl 4 or ((byte1 and 0xff) shr 4)]
        out[index++] =
            map[byte1 and 0x0f shl 2 or ((byte2 and 0xff) shr 6)]
        out[index++] = map[byte2 and 0x3f]
    }

    // One leftover byte gives two characters plus "==", and two leftover bytes give three
    // characters plus "=".
    when (size - end) {
        2 -> {
            val byte0 = this[i++]
            val byte1 = this[i++]
            out[index++] = map[(byte0 and 0xff) shr 2]
            out[index++] = map[byte0 and 0x03 shl 4 or ((byte1 and 0xff) shr 4)]
            out[index] = map[byte1 and 0x0f shl 2]
            out[index + 1] = '='.code.toByte()
        }
        1 -> {
            val byte0 = this[i++]
            out[index++] = map[(byte0 and 0xff) shr 2]
            out[index++] = map[byte0 and 0x03 shl 4]
            out[index++] = '='.code.toByte()
            out[index] = '='.code.toByte()
        }
    }

    return out.toString(Charsets.UTF_8)
}
