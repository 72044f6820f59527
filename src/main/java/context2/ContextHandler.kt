/*
 * Declares a Context loader that also accepts callbacks registered under tags.
 */
package context2

import android.content.Context
import app.callbacks.Loader
import app.context.ContextCallback

internal interface ContextHandler : Loader<Context> {
    fun register(tag: String, callback: ContextCallback)
}
