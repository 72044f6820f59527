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

    /** The refresh reasons that no load has handled yet. */
    fun pending(): List<CacheSource> = pendingRefreshReasons
}
