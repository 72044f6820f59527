package com.ixtenix.felis.core.networking.connectivity

import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

/**
 * Small bridging class that resumes the continuation when onNetworkAvailable() is called.
 */
class ContinuationListener(
    private val observer: ConnectivityObserver,
    private val continuation: CancellableContinuation<Unit>
) : ConnectivityObserver.OnNetworkAvailableListener {

    /**
     * The listener removes itself before resuming, so one continuation is resumed at most once by
     * this listener.
     */
    override fun onNetworkAvailable() {
        observer.removeListener(this)
        continuation.resume(Unit)
    }
}
