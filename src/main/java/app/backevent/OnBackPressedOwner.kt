/*
 * A LifecycleOwner that also exposes the OnBackPressedDispatcher that handles its back events.
 */
package app.backevent

import androidx.lifecycle.LifecycleOwner

interface OnBackPressedOwner : LifecycleOwner {
    val onBackPressedDispatcher: OnBackPressedDispatcher
}
