package app.permissions.external

/**
 * Retrieves set of permissions that were already requested. These permissions will
 * not be requested in the next system permission request popup.
 */
class GetRequestedPermissions(private val repository: ExternalPermissionsRepository) {


    /**
     * Returns an empty set when nothing has been stored yet under PREFERENCES_KEY.
     */
    suspend fun invoke(): Set<String> {
        return repository.preferences
            .get()
            .getStringSet(PREFERENCES_KEY, null)
            ?: emptySet()
    }
}
