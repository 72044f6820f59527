/*
 * Turns network Throwables into short log text and HTTP status codes. errorDescription and
 * httpStatusCode look through wrapper exceptions, and isClientError builds on httpStatusCode.
 */
package networking

import okhttp3.internal.http2.StreamResetException
import com.ixtenix.felis.core.networking.client.ClientRequest
import com.ixtenix.felis.core.networking.client.FelisHttpClient
import java.io.PrintWriter
import java.io.StringWriter
import java.net.SocketTimeoutException

internal fun Throwable?.stackTraceString(): String {
    return StringWriter().let { writer ->
        this?.printStackTrace(PrintWriter(writer))
        writer.toString()
    }
}

internal fun Throwable.errorDescription(): String {
    // A RequestException that has a cause is described by that cause. For example, a retrofit 404
    // with message Not Found gives "HttpException 404 Not Found".
    return when (val e = if (this is ClientRequest.RequestException && cause != null) cause!! else this) {
        is retrofit2.HttpException -> {
            buildString {
                append("HttpException ${e.code()}")
                val message = e.message()!!
                if (message.isNotEmpty()) append(" $message")
            }
        }
        is ClientRequest.RequestException -> {
            buildString {
                append("HttpException ${e.statusCode}")
                e.message?.takeIf(String::isNotEmpty)?.let { append(" $it") }
            }
        }
        is SocketTimeoutException -> "timeout"
        is StreamResetException -> "reset"
        else -> stackTraceString()
    }
}

internal fun Throwable.httpStatusCode(): Int? =
    when (this) {
        is retrofit2.HttpException -> code()
        is FelisHttpClient.ClientException -> cause?.httpStatusCode()
        is ClientRequest.RequestException -> statusCode
        else -> null
    }

/**
 * True for 400–499 except 429: 404 gives true, while 429, 500 and null give false.
 */
internal fun Exception.isClientError() = httpStatusCode().let { it != null && it != 429 && it in 400..499 }
