/*
 * Connects the engine's user support calls to UserSupport and reports status changes back through
 * EngineMessenger. The listener is registered in init, so pending changes reach the engine as soon
 * as the binding exists. The two queries block the calling thread in awaitBlocking until
 * UserSupport answers. The two show calls log first and then forward without blocking.
 */
package engine.usersupport

import app.usersupport.UserSupport
import com.ixtenix.engine.usersupport.UserSupportBinding
import app.compat2.runBlockingWithTimeout as awaitBlocking
import logging.AppLogger
import messaging.EngineMessenger

class UserSupportBindingImpl(
    private val engineMessenger: EngineMessenger,
    private val userSupport: UserSupport
) : UserSupportBinding {

    init {
        // Each pending change is sent to NativeInterface as the string "true" or "false".
        userSupport.setListener(object : UserSupport.PendingStatusListener {
            override fun onStatusChanged(pending: Boolean) {
                engineMessenger.sendMessage("NativeInterface", "_OnUserSupportMessagePendingChange", pending.toString())
            }
        })
    }

    override fun isAvailable(): Boolean {
        // Comparing with true makes a null result from awaitBlocking count as unavailable.
        return awaitBlocking {
            userSupport.isAvailable()
        } == true
    }

    override fun isMessagePending(): Boolean {
        // Reports the stored pending-message flag, and treats null as
        // false.
        return awaitBlocking {
            userSupport.isMessagePending()
        } == true
    }

    override fun showCenter() {
        AppLogger.log("UserSupportBinding", "showCenter")

		userSupport.showCenter()
    }

    override fun showPendingMessage() {
        AppLogger.log("UserSupportBinding", "showPendingMessage")

		userSupport.showDialog()
    }
}
