/*
 * Runs a caller-supplied network block against an ordered host list through executeWithRetry,
 * giving each host two attempts before moving to the next. currentIndex is the state shared by
 * HplTask.fetch, currentHost and ExecutorErrorListener. It is reset at the start of each
 * tryWithBackoff, advanced by every fetch, and read afterwards to learn which host was used. On
 * return, the host of the last fetch is reported to onHostChanged and paired with the block's
 * result.
 */
package app.servicediscovery

import app.appstate.ApplicationState
import com.ixtenix.felis.core.networking.CommonQueryParamsProvider
import com.ixtenix.felis.core.networking.client.ClientRequest
import com.ixtenix.felis.core.networking.client.FelisHttpClient
import com.ixtenix.felis.core.networking.client.RetryConfig
import com.ixtenix.felis.core.networking.client.executeWithRetry
import com.ixtenix.felis.core.networking.connectivity.ConnectivityObserver
import retrofit2.HttpException
import java.io.IOException
import networking.client.TaskResult

class HostnamePriorityListExecutor(
    private val applicationState: ApplicationState,
    private val hostNames: List<String>,
    private val onHostChanged: ((String) -> Unit)?
) {
    /**
     * Starts at -1 so the first pre-incremented fetch uses index 0. Integer division maps indexes
     * 0..5 to hosts 0,0,1,1,2,2 for three hosts. hostNames must not be empty, or currentHost
     * throws.
     */
    private var currentIndex: Int = -1

    // every host gets two attempts, so the index is halved
    val currentHost: String
        get() = hostNames[currentIndex / 2]

    suspend fun tryWithBackoff(
        connectivityObserver: ConnectivityObserver,
        onError: ((errorCode: Int, hostname: String, e: ClientRequest.RequestException) -> Unit)?,
        block: suspend (String) -> String
    ): Pair<String, String> {
        // Resets the index so every call starts again from the first host.
        currentIndex = -1
        // Two attempts per host; for example, three hosts give 6 attempts.
        val maxAttempts = hostNames.size * 2
        val retryPolicy = RetryConfig(
            true,
            1000L,
            120000L,
            maxAttempts,
            false,
            ExecutorErrorListener(onError, this)
        )

        val hpl = HplTask(block)
        val result = executeWithRetry(
            request = hpl,
            applicationState = applicationState,
            connectivityObserver = connectivityObserver,
            retryOptions = retryPolicy,
            allowActiveExecution = true
        )

        onHostChanged?.invoke(currentHost)
        // requireNotNull throws IllegalArgumentException when there is no result or no data.
        // onHostChanged has already run by then.
        return currentHost to requireNotNull(result?.data)
    }

    inner class HplTask(
        private val call: suspend (String) -> String
    ) : ClientRequest {

        override suspend fun fetch(): TaskResult {
            // each host is tried twice before moving on to the next one
            val hostname = hostNames[++currentIndex / 2]

            try {
                // do actual network work inside caller
                return TaskResult(call(hostname), 0L)
            } catch (e: IOException) {
                // Each caught failure is rethrown as a RequestException so executeWithRetry
                // handles them all alike.
                throw ClientRequest.RequestException(e)
            } catch (e: HttpException) {
                // Keeps the HTTP status code so the retry listener can report it.
                throw ClientRequest.RequestException(
                    e.code(),
                    "Bad request (${e.message})"
                )
            } catch (e: FelisHttpClient.ClientException) {
                throw ClientRequest.RequestException(e)
            }
        }

        /**
         * Returns a fixed label, because the real URL is built inside the caller's block from the
         * hostname.
         */
        override fun buildUrl(commonQueryParamsProvider: CommonQueryParamsProvider): String {
            return "HplTask"
        }
    }

    class ExecutorErrorListener(
        private val onError: ((errorCode: Int, hostname: String, e: ClientRequest.RequestException) -> Unit)?,
        private val executor: HostnamePriorityListExecutor
    ) : RetryConfig.Listener {
        /**
         * Runs after a failed fetch and before the next one, so currentHost is still the host that
         * just failed.
         */
        override fun onRetry(retryCount: Int, e: ClientRequest.RequestException) {
            onError?.invoke(retryCount, executor.currentHost, e)
        }
    }
}
