package session.di

import kotlinx.coroutines.flow.StateFlow

/**
 * Collects the flow and stops or starts session tracking depending on its value.
 */
suspend fun collectSessionTracking(stateFlow: StateFlow<Boolean>): Nothing =
    stateFlow.collect(SessionTrackingCollector)
