/*
 * Reads and writes four SharedPreferences keys. Every call switches onto storageDispatcher with
 * withContext, so the lazy preferences are first obtained there and callers do no disk work on
 * their own thread.
 */
package device.time

import android.content.SharedPreferences
import dagger.Lazy
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/**
 * DeviceTimeRepository on the core preferences: the stored wall-clock minus elapsed-realtime offset, the reboot
 * marker it was stored with, and the last server-time difference.
 */
class DeviceTimeRepositoryImpl(
    private val preferences: Lazy<SharedPreferences>,
    private val storageDispatcher: CoroutineDispatcher,
) : DeviceTimeRepository {

    override suspend fun getBootCount(): Int = withContext(storageDispatcher) {
        // A result of -1 means no boot marker has been stored yet; getStoredTimeDiff likewise
        // returns 0 when nothing was stored.
        preferences.get().getInt(KEY_BOOT_COUNT, -1)
    }

    override suspend fun getStoredTimeDiff(): Long = withContext(storageDispatcher) {
        preferences.get().getLong(KEY_TIME_DIFF, 0L)
    }

    override suspend fun updateTimeDiff(diff: Long, timeDiff: Long, synced: Boolean) = withContext(storageDispatcher) {
        // All three values go through one editor and one apply(), so they are committed together;
        // apply writes to disk in the background.
        preferences.get().edit().putLong(KEY_SERVER_DIFF, diff).putLong(KEY_TIME_DIFF, timeDiff).putBoolean(KEY_SYNCED, synced).apply()
    }

    override suspend fun recordTimeChange(timeDiff: Long) = withContext(storageDispatcher) {
        // Changes only the offset and leaves the stored boot marker as it was, unlike
        // storeDeviceTime, which writes both together.
        preferences.get().edit().putLong(KEY_TIME_DIFF, timeDiff).apply()
    }

    override suspend fun storeDeviceTime(timeDiff: Long, currentBootCount: Int) = withContext(storageDispatcher) {
        preferences.get().edit().putLong(KEY_TIME_DIFF, timeDiff).putInt(KEY_BOOT_COUNT, currentBootCount).apply()
    }

    private companion object {
        const val KEY_TIME_DIFF = "DeviceTime.timeDiff"
        const val KEY_BOOT_COUNT = "DeviceTime.apiLevel"
        const val KEY_SERVER_DIFF = "DeviceTime.serverDiff"
        const val KEY_SYNCED = "DeviceTime.synced"
    }
}
