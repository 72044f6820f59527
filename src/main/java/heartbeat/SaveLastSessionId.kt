/*
 * Writes the session id given at construction under the same key GetLastSessionId reads, using the
 * storage dispatcher.
 */
package heartbeat

import kotlinx.coroutines.withContext

class SaveLastSessionId(
    private val storage: HeartbeatStorage,
    private val sessionId: Long
) {

    suspend fun saveLastSessionId() = withContext(storage.storageDispatcher) {
        val preferences = storage.sharedPreferences.get()
        // The first apply only scopes the put; the trailing apply() commits asynchronously.
        preferences.edit().apply {
            putLong("HeartbeatRepository.lastSessionId", sessionId)
        }.apply()
    }
}
