/*
 * Runs a suspending action until it returns, waiting between failed attempts with a delay that
 * doubles up to a cap. Client-error coded failures other than 429 end the loop at once, any other
 * Exception is logged and retried, and running out of attempts ends in a RetryException.
 */
package app.compliance.state

import app.error.CodedException
import app.runtime.LoggerHolder
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import org.slf4j.MarkerFactory

object RetryUtils {

    @Throws(
        RetryException::class,
        CancellationException::class,
    )
    suspend fun <T> retryWithBackoff(
        initialDelayMillis: Long = 1000,
        maxDelayMillis: Long = 120000,
        maxRetries: Int = Int.MAX_VALUE,
        action: suspend () -> T,
    ): T {
        return coroutineScope {
            // Rejects a non-positive starting delay, or one above the cap, before any attempt is
            // made.
            if (initialDelayMillis <= 0 || initialDelayMillis > maxDelayMillis) throw IllegalStateException()

            var currentDelay = initialDelayMillis
            var retryCount = 0
            while (retryCount < maxRetries) {
                // Checked before every attempt so that a cancelled scope stops retrying instead of
                // calling the action again.
                if (isActive.not()) throw CancellationException()
                try {
                    return@coroutineScope action()
                } catch (throwable: CodedException) {
                    // Client errors are not retried, except for 429 (too many requests)
                    if (throwable.code in 400..499 && throwable.code != 429) {
                        throw RetryException(
                            "Backend returned status code ${throwable.code}", RetryFailureReason.ERROR_STATUS_CODE, throwable
                        )
                    }
                } catch (throwable: Exception) {
                    LoggerHolder.getLogger().debug(
                        MarkerFactory.getMarker("Compliance"),
                        throwable.message ?: "",
                    )
                }
                delay(currentDelay)
                // With the defaults the waits run 1000, 2000, 4000 and so on up to 64000, then
                // 120000 for each later retry.
                currentDelay = minOf(
                    (currentDelay * 2).coerceAtLeast(1),
                    maxDelayMillis,
                )
                retryCount++
            }
            throw RetryException("All retries has failed after $maxRetries attempts", RetryFailureReason.MAX_RETRIES)
        }
    }
}
