/*
 * Exposes a Lifecycle that callers can read or observe for app state.
 */
package app.appstate

import androidx.lifecycle.Lifecycle

interface ApplicationState {
    val lifecycle: Lifecycle
}
