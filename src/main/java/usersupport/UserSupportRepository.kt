/*
 * Declares suspending operations that build a support URL and persist a pending-message flag.
 */
package usersupport

interface UserSupportRepository {

    suspend fun getDestinationUrl(url: String): String
    suspend fun loadPendingMessageStatus(): Boolean
    suspend fun storePendingMessageStatus(shouldShow: Boolean)

}
