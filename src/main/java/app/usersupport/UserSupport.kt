/*
 * Defines user support: an availability check, dialog and center entry points, and a
 * pending-message flag with change notifications.
 */
package app.usersupport

interface UserSupport {
    suspend fun isAvailable(): Boolean
    fun showDialog()
    fun showCenter()
    suspend fun isMessagePending(): Boolean
    fun setListener(listener: PendingStatusListener)
    fun interface PendingStatusListener {

        fun onStatusChanged(pending: Boolean)
    }
}
