/*
 * Reads the saved last session id on the storage dispatcher, or null.
 */
package heartbeat

import kotlinx.coroutines.withContext

class GetLastSessionId(private val storage: HeartbeatStorage) {

    suspend fun getLastSessionId(): Long? = withContext(storage.storageDispatcher) {
        val preferences = storage.sharedPreferences.get()
        val lastSessionId = preferences.getLong("HeartbeatRepository.lastSessionId", -1).toLong()

        // The -1 default marks a missing key, so any stored negative id also reads as null.
        if (lastSessionId > -1) {
            return@withContext lastSessionId
        }

        return@withContext null
    }
}
