package app.compliance.state

import app.core.ComplianceStore
import app.runtime.LoggerHolder
import app.storage.StorageKey
import app.compliance3.StateUpdater
import app.compliance3.UpdatePart
import com.ixtenix.compliance.core.data.internal.sharedpreferences.SharedPreferencesDataProvider
import compliance.data.SubjectContext
import felis.services.ServiceLocator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import me.Analytics
import org.slf4j.MarkerFactory
import ui.ComplianceEvent
import java.util.concurrent.atomic.AtomicBoolean

class UpdateStateController(
    private val scope: CoroutineScope,
    private val listener: UpdateStateListener,
    private val sharedPreferencesDataProvider: SharedPreferencesDataProvider,
    private val persistenceDataController: ComplianceStore,
    private val analytics: Analytics,
    private val stateUpdaterSet: Set<StateUpdater>,
) {

    /**
     * Read from storage on each update and sent with the analytics event.
     */
    private var updateStateId: Long = -1

    /**
     * Guards against overlapping updates; cleared on every early exit and when the async update
     * finishes.
     */
    private val updating = AtomicBoolean(false)

    private suspend fun isUpdateNeeded(
        stateUpdaterSet: Set<StateUpdater>, subjectContext: SubjectContext
    ): Boolean {
        for (stateUpdater in stateUpdaterSet) {
            if (stateUpdater.shouldUpdateState(subjectContext)) return true
        }
        return false
    }

    private suspend fun filterShouldUpdate(
        stateUpdaters: List<StateUpdater>, subjectContext: SubjectContext
    ): List<StateUpdater> = stateUpdaters.filter { it.shouldUpdateState(subjectContext) }

    private fun filterUpdatePart(
        stateUpdaterSet: Set<StateUpdater>, updatePart: UpdatePart
    ): List<StateUpdater> = stateUpdaterSet.filter { it.updatePart == updatePart }

    private suspend fun updateStateAsync(subjectContext: SubjectContext) {
        coroutineScope {
            // Update parts run one after another in enum order, and each part's updaters run one
            // at a time.
            for (updatePart in UpdatePart.values()) {
                updateSync(filterUpdatePart(stateUpdaterSet, updatePart), subjectContext)
            }
            // Cleared before the listener runs, so the listener may start a new update.
            updating.set(false)
            listener.onFinishedUpdate()
        }
    }

    private suspend fun updateSync(stateUpdaters: List<StateUpdater>, subjectContext: SubjectContext) =
        coroutineScope {
            for (stateUpdater in filterShouldUpdate(stateUpdaters, subjectContext)) {
                stateUpdater.updateState(subjectContext)
            }
        }

    suspend fun updateState(subjectContext: SubjectContext): Boolean {
        // Sets the flag and reads its old value in one atomic step, so only one caller passes.
        val startedUpdate = updating.getAndSet(true)

        if (startedUpdate) {
            LoggerHolder.logger.error(MarkerFactory.getMarker("Compliance"), "Already performing update state")
            // Returns true because an update is already running, not because a new one started.
            return true
        }

        // With analytics disabled, no update runs and the flag is released.
        if (!ServiceLocator.getInstance().analytics.isEnabled) {
            LoggerHolder.logger.error(MarkerFactory.getMarker("Compliance"), "Cannot perform update state")
            updating.set(false)
            return false
        }

        val updateNeeded = isUpdateNeeded(
            stateUpdaterSet = stateUpdaterSet,
            subjectContext = subjectContext,
        )

        if (!updateNeeded) {
            LoggerHolder.logger.debug(MarkerFactory.getMarker("Compliance"), "Update not required")
            updating.set(false)
            return false
        } else {
            LoggerHolder.logger.debug(MarkerFactory.getMarker("Compliance"), "Update required")
        }
        updateStateId = sharedPreferencesDataProvider.getLong(StorageKey.UPDATE_STATE_ID)
        analytics.track(
            ComplianceEvent(
                sharedPreferencesDataProvider.getDeviceId(), updateStateId, persistenceDataController.getConsentString()
            )
        )
        // The update continues in the injected scope; this call returns true without waiting for
        // it.
        scope.launch {
            updateStateAsync(subjectContext)
        }
        return true
    }
}
