package app.obstructions

import app.dispatch.HostActivity
import kotlinx.coroutines.Job
import obstructions.DisplayObstructions

/**
 * Passes the safe areas of [obstructions] to a plain [listener], for callers written in Java.
 */
internal class JavaSafeAreaListener(val obstructions: DisplayObstructions, val activity: HostActivity, val listener: (DisplayObstructions.SafeArea) -> Any?) {
    /**
     * Holds the collecting coroutine so it can be cancelled; null when not collecting.
     */
    var job: Job? = null
}
