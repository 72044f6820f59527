/*
 * Kind 0 marks the owner's ad-tracking flag pending, then stops the listener. Any other kind
 * clears the flag, then starts the listener, so the flag always changes first.
 */
package app.runtime

import app.session.SessionListener

/** Sets or clears the owner's pending flag before notifying the listener. */
class StateToggle(val owner: ComplianceImpl, val kind: Int) : Function1<Any?, Any?> {
    override operator fun invoke(arg: Any?): Any? = when (kind) {
        0 -> {
            val sessionListener = arg as SessionListener
            owner.adTrackingPending.set(true)
            sessionListener.stop()
            Unit
        }
        else -> {
            val sessionListener = arg as SessionListener
            owner.adTrackingPending.set(false)
            sessionListener.start()
            Unit
        }
    }
}
