/*
 * Holds small one-argument actions picked by kind: releasing a session listener, setting an HTTP
 * client's cache and retry options, reading a stream as text, failing a pending deferred, testing
 * a network transport, and setting an unbounded retry policy. The companion keeps one shared
 * instance per kind.
 */
package app.runtime

import android.net.NetworkCapabilities
import app.session.SessionListener
import backoff.BackoffStrategy
import com.ixtenix.felis.core.networking.client.RetryConfigBuilder
import java.io.InputStream
import heartbeat.HeartbeatLambda
import kotlinx.coroutines.CompletableDeferred
import networking.client.ClientConfigBuilder

/** Single-argument actions selected by [kind]. */
class Initializer(val kind: Int) : Function1<Any?, Any?> {
    override operator fun invoke(arg: Any?): Any? = when (kind) {
        0 -> {
            val sessionListener = arg as SessionListener
            sessionListener.release()
            Unit
        }
        // The banner observer: no banner in the build has the event stream it took, so it does nothing.
        1 -> Unit
        2 -> {
            val clientConfigBuilder = arg as ClientConfigBuilder
            clientConfigBuilder.configureCache { enabled = false }
            // Retry settings come from the heartbeat's retry block applied to a fresh builder.
            val retrySetup = HeartbeatLambda.retryConfig
            val retryBuilder = RetryConfigBuilder()
            retrySetup.invoke(retryBuilder)
            clientConfigBuilder.retry = retryBuilder.build()
            Unit
        }
        3 -> {
            val inputStream = arg as InputStream
            // use closes the reader, and with it the stream. The text comes back with surrounding
            // whitespace trimmed.
            inputStream.reader(Charsets.UTF_8).use { it.readText().trim() }
        }
        4 -> {
            val completableDeferred = arg as CompletableDeferred<*>
            // If the deferred has already completed, completeExceptionally changes nothing.
            // Otherwise, callers awaiting it receive this exception.
            completableDeferred.completeExceptionally(Exception("Didn't receive activity result"))
            Unit
        }
        5 -> {
            val networkCapabilities = arg as NetworkCapabilities
            // Returns the Boolean from hasTransport for transport code 1, not Unit.
            networkCapabilities.hasTransport(1)
        }
        else -> {
            val retryBuilder = arg as RetryConfigBuilder
            retryBuilder.enabled = true
            // Int.MAX_VALUE sets no practical cap on attempts, and the spacing between them comes
            // from the default backoff.
            retryBuilder.maxAttempts = Int.MAX_VALUE
            retryBuilder.useBackoff = true
            retryBuilder.backoff = BackoffStrategy.Default()
            Unit
        }
    }

    companion object {
        @JvmField
        val releaseAction = Initializer(0)

        @JvmField
        val bannerObserver = Initializer(1)

        /**
         * Wraps kind 2 so it can be passed where a ClientConfigBuilder receiver block is expected.
         */
        @JvmField
        val requestConfig: ClientConfigBuilder.() -> Unit = { Initializer(2)(this) }

        @JvmField
        val streamTextReader = Initializer(3)

        @JvmField
        val activityFailure = Initializer(4)

        @JvmField
        val wifiCheck = Initializer(5)

        @JvmField
        val retryPolicy = Initializer(6)
    }
}
