/*
 * Finishes a system permission request. Every permission that was asked for is saved as requested,
 * whether granted or not. It logs one analytics entry per result, then clears the pending
 * permissions and resumes the waiting requester.
 */
package app.permissions.external

import app.permissions2.ExternalPermissionEntry

internal class OnSystemRequestResult(
    private val permissionsRequestImpl: ExternalPermissionsRequestImpl,
    private val results: Map<String, Boolean>,
) {

    suspend fun invoke() {
        val instance = permissionsRequestImpl
        instance.repository.savePermissionsRequested(results.keys)

        for ((permission, result) in results) {
            instance.analytics.logEvent(ExternalPermissionEntry(permission, result))
        }

        instance.pendingPermissions = null
        instance.pendingDeferred?.complete(Unit)
        instance.pendingDeferred = null
    }
}
