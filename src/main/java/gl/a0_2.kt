/*
 * Handles a socket timeout. j builds a SocketTimeoutException that carries the given cause when
 * there is one, and k closes the socket and logs any failure instead of throwing it.
 */
package gl

import java.io.IOException
import java.net.Socket
import java.net.SocketTimeoutException
import java.util.logging.Level

internal class a0_2 internal constructor(private val socket: Socket) : c_2() {
    override fun j(cause: IOException?): IOException {
        val ioe = SocketTimeoutException("timeout")
        if (cause != null) {
            ioe.initCause(cause)
        }
        return ioe
    }

    override fun k() {
        try {
            socket.close()
        } catch (e: Exception) {
            q_2.a.log(Level.WARNING, "Failed to close timed out socket $socket", e)
        } catch (e: AssertionError) {
            // An AssertionError is rethrown unless p_2.c accepts it.
            if (!p_2.c(e)) throw e
            q_2.a.log(Level.WARNING, "Failed to close timed out socket $socket", e)
        }
    }
}
