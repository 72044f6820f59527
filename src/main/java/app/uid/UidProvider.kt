package app.uid

/**
 * Provides UIDs for the current installation.
 */
interface UidProvider {

    /**
     * Returns a UID, or `null` if this provider has none.
     */
    suspend fun provideUid(): String?

}
