/*
 * Declares a closeable type whose H0 takes a sink and a byte count, plus timeout().
 */
package gl

import java.io.Closeable
import java.io.IOException

interface b0_2 : Closeable {
    fun H0(sink: f_2, byteCount: Long): Long

    fun timeout(): c0_2

    @Throws(IOException::class)
    override fun close()
}
