package app.context

import android.content.Context
import app.callbacks.Loader

/**
 * A [Loader] that is told when a [Context] is attached and when it is detached.
 */
internal interface ContextCallback: Loader<Unit> {
    /**
     * Called when a context is attached; onDetach is its counterpart for the same context.
     */
    fun onAttach(context: Context)
    fun onDetach(context: Context)
}
