package session.di

/**
 * Collects the flow and stops or starts session tracking depending on its value.
 */
suspend fun collectSessionTracking(stateFlow: mk.c1_2<Boolean>): Nothing =
    stateFlow.collect(SessionTrackingCollector)
