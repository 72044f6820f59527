/*
 * Passes each logging call on to every sink in the shared listeners list, and does nothing while
 * that list is null. Tagged messages become breadcrumbs with the tag in brackets in front.
 */
package app.logging

import app.dispatch.HostActivity

object AppLogger {
    /**
     * The list is read on every call, so a replaced list applies from the next call on.
     */
    @JvmField
    var listeners: List<ErrorReportSink>? = null

    @JvmStatic
    fun addBreadcrumb(message: String) {
        listeners?.forEach { it.reportBreadcrumb(message) }
    }

    @JvmStatic
    fun logTagged(tag: String, message: String) = addBreadcrumb("[$tag] $message")

    /** The same tagged breadcrumb, under the name the reboot receiver traces its steps with. */
    @JvmStatic
    fun trace(tag: String, message: String) = logTagged(tag, message)

    @JvmStatic
    fun recordEvent(
        message: String,
        metadata: Map<String, Any?>,
        type: EventType,
    ) {
        listeners?.forEach {
            it.logTypedEvent(message, metadata, type)
        }
    }

    @JvmStatic
    fun addMetadata(section: String, key: String, metadata: Any) {
        listeners?.forEach {
            it.setCustomMetadata(section, key, metadata)
        }
    }

    /**
     * Each sink gets showErrorDialog with the activity, not logException.
     */
    @JvmStatic
    fun reportException(
        e: Throwable?,
        isLogged: Boolean,
        fragmentActivity: HostActivity,
    ) {
        listeners?.forEach {
            it.showErrorDialog(e, isLogged, fragmentActivity)
        }
    }

    @JvmStatic
    fun logException(e: Throwable) {
        listeners?.forEach {
            it.logException(e)
        }
    }
}
