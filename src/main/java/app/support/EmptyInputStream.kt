/*
 * Stream with no data: every read reports end of stream with -1.
 */
package app.support

import java.io.InputStream

internal class EmptyInputStream : InputStream() {

    override fun read(): Int {
        return -1
    }
}
