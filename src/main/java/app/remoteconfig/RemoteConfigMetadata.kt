package app.remoteconfig

import app.settings.CacheSource

interface RemoteConfigMetadata {
    var lastUpdate: Long
    var versionCode: Long
    var appCrashed: Boolean
    /**
     * Read-only; changes go through update so the read-modify-write happens as one step.
     */
    val pendingRefreshReasons: List<CacheSource>

    fun clear()

    /**
     * The operation mutates a copy that is then written back.
     */
    fun update(operation: MutableList<CacheSource>.() -> Unit)

    /**
     * Keeps the reason of a refresh until a load has handled it.
     */
    fun saveRefreshReason(reason: CacheSource?, loadInProgress: Boolean) {
        reason ?: return
        update { if (!contains(reason)) add(reason) }
    }

    fun getPendingRefreshReason(): CacheSource? = pendingRefreshReasons.firstOrNull()
}
