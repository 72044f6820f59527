/*
 * Gives a test a flag to poll. Once registered on the app's compliance, the listener ignores every
 * callback except release, which sets updated. Nothing ever resets the flag, so each wait needs a
 * fresh instance from complianceUpdates.
 */
package testing

import app.services2.AppServices
import app.session.SessionListener
import compliance.data.PreferenceChange

/** Listens to the app's compliance: [updated] turns true when a compliance state update ends (release). */
class ComplianceUpdates : SessionListener {
    /**
     * Volatile, so a write made on whichever thread calls release is seen by a test that reads the
     * flag on its own thread.
     */
    @Volatile
    var updated = false

    override fun start() = Unit
    override fun stop() = Unit
    override fun release() { updated = true }
    override fun setItems(items: List<PreferenceChange>) = Unit
}

/** A [ComplianceUpdates] added to the app's compliance. */
fun complianceUpdates() = ComplianceUpdates().also { AppServices.instance.compliance.addListener(it) }
