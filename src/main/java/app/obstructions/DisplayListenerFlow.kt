package app.obstructions

import android.hardware.display.DisplayManager
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow

/**
 * Emits the id of every display that changes; the listener is unregistered when the flow is closed.
 */
internal fun DisplayManager.displayListenerAsFlow() = callbackFlow {
    // Only changes are forwarded; additions and removals are ignored.
    val listener = object : DisplayManager.DisplayListener {
        override fun onDisplayAdded(displayId: Int) {}
        // trySend drops the id instead of suspending if the buffer is full, since this runs on the
        // listener's thread.
        override fun onDisplayChanged(displayId: Int) { trySend(displayId) }
        override fun onDisplayRemoved(displayId: Int) {}
    }
    // A null handler delivers callbacks on the calling thread's looper.
    registerDisplayListener(listener, null)
    // Keeps the flow open until the collector cancels, then unregisters so the listener is not
    // leaked.
    awaitClose { unregisterDisplayListener(listener) }
}
