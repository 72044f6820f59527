package device.time

/**
 * Stores the wall-clock minus boot-time offset and the boot count seen when it was stored.
 */
interface DeviceTimeRepository {

    suspend fun getBootCount(): Int

    /**
     * Returns zero when no offset has been recorded.
     */
    suspend fun getStoredTimeDiff(): Long

    suspend fun updateTimeDiff(diff: Long, timeDiff: Long, synced: Boolean)

    suspend fun recordTimeChange(timeDiff: Long)

    suspend fun storeDeviceTime(timeDiff: Long, currentBootCount: Int)
}
