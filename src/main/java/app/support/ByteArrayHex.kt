package app.support

/** Lowercase hex form of the bytes, two characters per byte (as signature hashes are compared). */
fun ByteArray.toHex(): String = joinToString("") { "%02x".format(it) }
