package session.di

import com.ixtenix.felis.core.session.SessionTracker
import felis.services.ServiceLocator
import kotlinx.coroutines.flow.FlowCollector

/** Collector that stops or starts session tracking depending on the emitted value. */
object SessionTrackingCollector : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        when {
            // When tracking is disabled, every value is ignored. True stops tracking. False starts
            // it unless a session is already active.
            SessionTracker.isEnabled -> {
                if (value) {
                    // Stop the current session.
                    SessionTracker.stopTracking()
                } else if (!ServiceLocator.session.isActive) {
                    // Start new session only if the current one is not running.
                    SessionTracker.startTracking()
                }
            }
        }
    }
}
