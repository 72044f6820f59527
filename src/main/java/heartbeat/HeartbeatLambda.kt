/*
 * Holds function values for networking and UID handling, exposed as static fields through
 * @JvmField so callers can pass them directly as lambdas.
 */
package heartbeat

import android.app.Activity
import android.net.NetworkCapabilities
import app.runtime.Initializer
import app.uid.UidRequestActivitiesHandler
import com.ixtenix.felis.core.networking.client.RetryConfigBuilder
import com.ixtenix.felis.core.networking.connectivity.ConnectivityObserver
import kotlinx.coroutines.CompletableDeferred
import networking.client.ClientConfigBuilder
import uid.UidRetriever
import java.io.BufferedReader
import java.io.InputStream

internal object HeartbeatLambda {
    /**
     * Sets Int.MAX_VALUE attempts with retry on error, so retries are effectively unbounded, and
     * HeartbeatErrorListener logs each failed attempt.
     */
    @JvmField
    val retryConfig: (RetryConfigBuilder) -> Unit = {
        it.enabled = true
        it.maxAttempts = Int.MAX_VALUE
        it.retryOnError = true
        it.listener = HeartbeatRequest.HeartbeatErrorListener()
    }

    @JvmField
    val invokeCallback = UidRetriever.UidListener::onUidChanged

    /**
     * Completes the deferred with RESULT_OK and no data, so anything awaiting it resumes with
     * success.
     */
    @JvmField
    val completeWithSuccess: (CompletableDeferred<UidRequestActivitiesHandler.ActivityResult>) -> Unit = { it.complete(UidRequestActivitiesHandler.ActivityResult(Activity.RESULT_OK, null)) }

    /**
     * Same as completeWithSuccess, but with RESULT_CANCELED.
     */
    @JvmField
    val completeWithFailure: (CompletableDeferred<UidRequestActivitiesHandler.ActivityResult>) -> Unit = { it.complete(UidRequestActivitiesHandler.ActivityResult(Activity.RESULT_CANCELED, null)) }

    /**
     * Reads the whole stream as text; use closes the reader, and with it the stream, even when
     * reading throws.
     */
    @JvmField
    val readStreamToString = { it: InputStream -> it.bufferedReader().use(BufferedReader::readText) }

    @JvmField
    val updateState: (ClientConfigBuilder) -> Unit = { it.configureCache { enabled = false } }

    /**
     * Either capability counts, so a network that has internet but is not yet validated still
     * passes.
     */
    @JvmField
    val hasInternetCapability = { it: NetworkCapabilities -> it.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) || it.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) }

    @JvmField
    val onNetworkAvailable: (ConnectivityObserver.OnNetworkAvailableListener) -> Unit = { it.onNetworkAvailable() }

    /**
     * Disables the cache like updateState, and also builds a retry config from
     * Initializer.retryPolicy and attaches it.
     */
    @JvmField
    val executeRequest: (ClientConfigBuilder) -> Unit = { i ->
        i.configureCache { enabled = false }
        val retryConfigBuilder = RetryConfigBuilder()
        Initializer.retryPolicy.invoke(retryConfigBuilder)
        i.retry = retryConfigBuilder.build()
    }
}
