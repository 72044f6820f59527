package app.analytics.storage

/**
 * Holds the initial storage version, copied from ScopeDefaults (0).
 */
internal object DatabaseConstants {

    val INITIAL_VERSION = ScopeDefaults.DEFAULT_VERSION
}
