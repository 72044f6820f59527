@file:JvmName("b_2")

package gl

internal val DEFAULT__new_UnsafeCursor = f_2.a_2()

@Suppress("NOTHING_TO_INLINE")
internal inline infix fun Byte.and(other: Int): Int =
    toInt() and other

// Compares byteCount bytes of a, starting at aOffset, with b, starting at bOffset.
internal fun a(
    a: ByteArray,
    aOffset: Int,
    b: ByteArray,
    bOffset: Int,
    byteCount: Int
): Boolean {
    for (i in 0 until byteCount) {
        if (a[i + aOffset] != b[i + bOffset]) return false
    }
    return true
}

// Throws if offset and byteCount do not describe a range inside size.
internal fun b(size: Long, offset: Long, byteCount: Long) {
    // Subtracting instead of adding offset + byteCount avoids Long overflow. For example, size=10,
    // offset=4, byteCount=7 throws.
    if (offset or byteCount < 0 || offset > size || size - offset < byteCount) {
        throw ArrayIndexOutOfBoundsException("size=$size offset=$offset byteCount=$byteCount")
    }
}

// -1234567890 is a sentinel that stands for n().
@Suppress("NOTHING_TO_INLINE")
internal inline fun i_2.c(defaultValue: Int): Int {
    return when (defaultValue) {
        -1234567890 -> n()
        else -> defaultValue
    }
}

// Reverses the byte order of i.
internal fun d(i: Int) = (i and 0xff shl 24) or
    (i and 0xff00 shl 8) or
    (i and 0xff0000 ushr 8) or
    (i and -0x1000000 ushr 24)
