/*
 * Runs billing requests in the given scope after making sure a connection exists, starting one
 * through the registered update listener when needed. Concurrent callers share one
 * CompletableDeferred, so they wait on the same attempt instead of each starting their own. The
 * connection callback sets the connected flag and settles that deferred from coroutines launched
 * in the scope. registerUpdateListener must be called before the first request, or the lateinit
 * listener throws. Each attempt logs its duration and outcome to analytics.
 */
package app.billing.purchase

import android.os.SystemClock
import iap.IapBuyEvent
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import analytics.Analytics

class ServiceConnectionImpl(
    scope: CoroutineScope,
    private val analytics: Analytics
) : PurchaseCoordinator {
    private var connected = false

    private val executeRequest = scope

    private var connectionDeferred: CompletableDeferred<Unit>? = null
    /**
     * State changes are launched in the scope rather than made inline, so they run in the same
     * context that runSuspending switches to.
     */
    private val connectionListener = object : PurchaseCallback {
        override fun onSuccess() {
            executeRequest.launch {
                connected = true
                connectionDeferred?.complete(Unit)
                connectionDeferred = null
            }
        }

        override fun onFailure(
            exception: PurchaseCallback.CallbackException
        ) {
            executeRequest.launch {
                connected = false
                connectionDeferred?.completeExceptionally(exception)
                connectionDeferred = null
            }
        }
    }
    private lateinit var connectionProvider: PurchaseCoordinator.UpdateListener

    override suspend fun <T> runSuspending(request: suspend () -> T): T =
        withContext(executeRequest.coroutineContext) {
            connect()
            request()
        }

    override fun registerUpdateListener(
        connectionProvider: PurchaseCoordinator.UpdateListener
    ) {
        this.connectionProvider = connectionProvider
    }

    private suspend fun connect() {
        if (connected) return

        // Wait for a connection attempt already in progress, otherwise start a new one
        connectionDeferred?.await() ?: run {
            val deferred = CompletableDeferred<Unit>()
            connectionDeferred = deferred

            val startCallTime = SystemClock.elapsedRealtime()
            connectionProvider.onUpdate(connectionListener)

            try {
                // A failed callback completes the deferred exceptionally, so await throws the
                // exception caught below, which is logged and then rethrown to fail the request.
                deferred.await()

                analytics.logEvent(
                    IapBuyEvent(
                        durationMillis = SystemClock.elapsedRealtime() - startCallTime,
                        successful = true,
                        errorMessage = null
                    )
                )
            } catch (e: PurchaseCallback.CallbackException) {
                analytics.logEvent(
                    IapBuyEvent(
                        durationMillis = SystemClock.elapsedRealtime() - startCallTime,
                        successful = false,
                        errorMessage = e.message
                    )
                )

                throw e
            }
        }
    }
}
