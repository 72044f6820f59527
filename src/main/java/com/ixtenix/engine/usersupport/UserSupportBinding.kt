/*
 * Checks whether support is available and a message is pending, and shows the centre or that
 * message.
 */
package com.ixtenix.engine.usersupport

/**
 * The engine's access to user support.
 */
interface UserSupportBinding {
    fun isAvailable(): Boolean
    fun isMessagePending(): Boolean
    fun showCenter()
    fun showPendingMessage()
}
