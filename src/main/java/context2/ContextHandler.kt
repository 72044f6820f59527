package context2

import android.content.Context
import app.callbacks.Loader

/**
 * Callbacks are keyed by a tag; the shown code does not define what happens when a tag is
 * registered twice.
 */
interface ContextHandler : Loader<Context> {
    fun register(tag: String, callback: ContextCallback)
}
