/*
 * Acts as a Unit-returning function that calls updateEnabledCallbacks on a given
 * OnBackPressedDispatcher, carrying the name and JVM signature that the bound reference records.
 */
package app.backevent

import app.reflect.BoundFunctionReference

class EnabledCallbacksUpdater(receiver: Any?) : BoundFunctionReference(
    0,
    receiver,
    OnBackPressedDispatcher::class.java,
    "updateEnabledCallbacks",
    "updateEnabledCallbacks()V",
    0
), () -> Unit {

    /**
     * The receiver must be an OnBackPressedDispatcher, or this cast throws ClassCastException.
     */
    override fun invoke() {
        (receiver as OnBackPressedDispatcher).updateEnabledCallbacks()
    }
}
