package app.obstructions

import app.dispatch.HostActivity

/**
 * Forwards every safe area emitted by [JavaSafeAreaListener.obstructions] to [JavaSafeAreaListener.listener].
 */
internal suspend fun JavaSafeAreaListener.collectSafeAreas() {
    // Suspends for as long as the safe area flow runs; cancel the collecting job to stop
    // forwarding.
    obstructions.safeAreaState.collect { listener(it) }
}

/** The same forwarding as the news pager starts it: [register] suspends for as long as the safe areas are forwarded. */
internal class JavaSafeAreaRegistration(private val listener: JavaSafeAreaListener) {
    suspend fun register(activity: HostActivity) = listener.collectSafeAreas()
}
