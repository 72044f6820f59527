package app.analytics

/**
 * Keeps one app instance ID across launches; callers compare old and new values.
 */
interface AppInstanceIdStore {
    /**
     * Saves the given instance ID as the persistent app instance ID. Returns the previous app
     * instance ID, if such exists, null otherwise.
     */
    fun replaceInstanceId(newInstanceId: String?): String?

    /**
     * Gets the persistent app instance ID, or null if none was saved before.
     */
    fun getInstanceId(): String?
}
