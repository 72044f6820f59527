package app.obstructions

/**
 * Forwards every safe area emitted by [JavaSafeAreaListener.obstructions] to [JavaSafeAreaListener.listener].
 */
internal suspend fun JavaSafeAreaListener.collectSafeAreas() {
    // Suspends for as long as the safe area flow runs; cancel the collecting job to stop
    // forwarding.
    obstructions.safeAreaState.collect { listener(it) }
}
