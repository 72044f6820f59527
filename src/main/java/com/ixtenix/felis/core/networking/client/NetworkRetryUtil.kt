/*
 * Runs a ClientRequest off the main thread and can first wait for the app lifecycle to reach
 * RESUMED. When retries are disabled it fetches once. Otherwise it makes up to maxRetries
 * attempts, waiting for or requiring connectivity before each one. After each failed attempt it
 * doubles the delay, capped at maxDelay. Client errors are rethrown at once, the final failure is
 * wrapped in a new RequestException, and each failure is reported to the retry listener with its
 * zero-based attempt index.
 */
package com.ixtenix.felis.core.networking.client

import android.os.Build
import android.os.Looper
import androidx.lifecycle.Lifecycle
import app.appstate.ApplicationState
import com.ixtenix.felis.core.networking.connectivity.ContinuationListener
import com.ixtenix.felis.core.networking.connectivity.ConnectivityObserver
import com.ixtenix.felis.core.networking.connectivity.ListenerRemover
import networking.isClientError
import java.util.concurrent.CancellationException
import kotlin.coroutines.coroutineContext
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.suspendCancellableCoroutine
import app.support.whenAtLeast
import networking.client.TaskResult

suspend fun executeWithRetry(
    request: ClientRequest,
    applicationState: ApplicationState,
    connectivityObserver: ConnectivityObserver,
    retryOptions: RetryConfig,
    allowActiveExecution: Boolean
): TaskResult? {
    // Ensure we are not on the main thread
    check(
        !(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) Looper.getMainLooper().isCurrentThread
        else Thread.currentThread() == Looper.getMainLooper().thread)
    ) { "Must be called on a background thread" }

    // When retries are off, the lifecycle wait still applies, but connectivity is never checked
    // and fetch exceptions propagate unwrapped.
    if (!retryOptions.enabled) {
        // Execute as soon as we can and return
        if (!allowActiveExecution) {
            // Wait until we are fully in a active state
            applicationState.lifecycle.whenAtLeast(Lifecycle.State.RESUMED)
        }
        return request.fetch()
    }

    // Verify retry options
    check(retryOptions.initDelay > 0 && retryOptions.initDelay < retryOptions.maxDelay) {
        "Invalid retry options, initDelay: ${retryOptions.initDelay}, maxDelay: ${retryOptions.maxDelay}"
    }

    // The check above requires 0 < initDelay < maxDelay, so doubling starts from a positive value
    // and has room to grow before the cap.
    var currentDelay = retryOptions.initDelay

    for (attempt in 0 until retryOptions.maxRetries) {
        // This is checked before each attempt, so a cancelled coroutine stops without waiting or
        // fetching again.
        if (!coroutineContext.isActive) {
            throw CancellationException()
        }

        if (!allowActiveExecution) {
            // Wait until we are fully in a resumed state
            applicationState.lifecycle.whenAtLeast(Lifecycle.State.RESUMED)
        }

        if (retryOptions.waitForConnectivity) {
            // Wait for connectivity
            if (!connectivityObserver.isConnected()) {
                // The coroutine suspends until the continuation is resumed through the listener.
                // The cancellation handler is installed before the listener is added, so
                // cancelling unregisters it.
                suspendCancellableCoroutine<Unit> { continuation ->
                    val lis = ContinuationListener(connectivityObserver, continuation)
                    continuation.invokeOnCancellation(ListenerRemover(connectivityObserver, lis))
                    connectivityObserver.addListener(lis)
                }
            }
        } else {
            // Throw NoConnectivityException
            if (!connectivityObserver.isConnected()) {
                // When the code does not wait for connectivity, a missing connection fails the
                // whole call at once with no retry, after the listener is notified.
                NoConnectivityException().also { exception ->
                    retryOptions.listener?.onRetry(attempt, exception)
                    throw exception
                }
            }
        }

        try {
            return request.fetch()
        } catch (e: ClientRequest.RequestException) {
            retryOptions.listener?.onRetry(attempt, e)
            // The last-attempt check runs before the client-error check, so a client error on the
            // final attempt is also wrapped.
            if (attempt == retryOptions.maxRetries - 1) {
                throw ClientRequest.RequestException(
                    "All retries has failed after ${retryOptions.maxRetries} attempts (${e.message})",
                    e
                )
            }

            if (e.isClientError()) {
                // Immediately throw if we have a client exception
                // Do not attempt to retry for a client failure
                throw e
            }

            // With initDelay 500 and maxDelay 3000, the waits between attempts are 500, 1000,
            // 2000, 3000 and then 3000 ms.
            delay(currentDelay)

            // Calculate ne delay time
            currentDelay =
                min(max(1, currentDelay * 2), retryOptions.maxDelay)
        }
    }

    // This line is reached only when maxRetries is zero or negative, because every path through
    // the loop either returns or throws on the last attempt.
    throw IllegalStateException("Should never happen")
}
