/*
 * Declares the receiving side of AppLogger's calls: one sink that takes breadcrumbs, typed events,
 * metadata, exceptions and error dialogs, and that loads with an optional Context.
 */
package app.logging

import android.content.Context
import app.callbacks.Loader
import app.dispatch.HostActivity

interface ErrorReportSink : Loader<Context?> {
    val isEnabled: Boolean?

    fun reportBreadcrumb(message: String)

    fun logTypedEvent(eventName: String, items: Map<String, Any?>, eventType: EventType)

    fun setCustomMetadata(section: String, key: String, metadata: Any)

    fun trackEvent(name: String, items: Map<String, Any?>)

    fun logException(throwable: Throwable)

    fun showErrorDialog(e: Throwable?, isLogged: Boolean, activity: HostActivity)
}
