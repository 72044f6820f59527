package com.ixtenix.felis.core.networking.connectivity

/**
 * Removes the listener from the observer once invoked.
 */
class ListenerRemover(
    private val observer: ConnectivityObserver,
    private val listener: ContinuationListener
) : (Throwable?) -> Unit {

    /**
     * Used as a cancellation handler, so the listener is removed however the continuation ends,
     * including on cancel.
     */
    override fun invoke(cause: Throwable?) {
        observer.removeListener(listener)
    }
}
