/*
 * Decides whether the compliance state needs an update and, if so, records an analytics event and
 * launches the update work in the given scope. An atomic flag stops overlapping calls from
 * starting a second update; each early exit that finds no work clears it, but the launched path
 * leaves it set. The need for work comes from asking each StateUpdater in the injected set.
 */
package app.compliance.state

import app.core.ComplianceStore
import app.runtime.LoggerHolder
import app.storage.StorageKey
import app.compliance3.StateUpdater
import app.compliance3.UpdateStage
import com.ixtenix.compliance.core.data.internal.sharedpreferences.SharedPreferencesDataProvider
import compliance.data.SubjectContext
import felis.services.ServiceLocator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import app.analytics3.Analytics
import org.slf4j.MarkerFactory
import ui.ComplianceEvent
import java.util.concurrent.atomic.AtomicBoolean

class UpdateStateController(
    private val scope: CoroutineScope,
    internal val listener: UpdateStateListener,
    internal val sharedPreferencesDataProvider: SharedPreferencesDataProvider,
    internal val persistenceDataController: ComplianceStore,
    internal val analytics: Analytics,
    internal val stateUpdaterSet: Set<StateUpdater>,
) {

    internal var updateStateId: Long = -1

    /**
     * Set for the whole span of an update, and updateState uses getAndSet so only one caller can
     * move it from false to true.
     */
    internal val updating = AtomicBoolean(false)

    private suspend fun isUpdateNeeded(
        stateUpdaterSet: Set<StateUpdater>, subjectContext: SubjectContext
    ): Boolean {
        // Stops at the first updater that reports it should update, and an empty set means no
        // update.
        for (stateUpdater in stateUpdaterSet) {
            if (stateUpdater.shouldUpdateState(subjectContext)) return true
        }
        return false
    }

    internal suspend fun List<StateUpdater>.filterShouldUpdate(
        subjectContext: SubjectContext
    ): List<StateUpdater> = filter { it.shouldUpdateState(subjectContext) }

    internal fun Set<StateUpdater>.filterUpdatePart(
        updatePart: UpdateStage
    ): List<StateUpdater> = filter { it.state == updatePart }


    suspend fun updateState(subjectContext: SubjectContext): Boolean {
        val startedUpdate = updating.getAndSet(true)

        if (startedUpdate) {
            LoggerHolder.getLogger().error(MarkerFactory.getMarker("Compliance"), "Already performing update state")
            // A concurrent caller reports true because an update is already under way.
            return true
        }

        if (!ServiceLocator.analytics.isEnabled) {
            LoggerHolder.getLogger().error(MarkerFactory.getMarker("Compliance"), "Cannot perform update state")
            updating.set(false)
            return false
        }

        val updateNeeded = isUpdateNeeded(
            stateUpdaterSet = stateUpdaterSet,
            subjectContext = subjectContext,
        )

        if (!updateNeeded) {
            LoggerHolder.getLogger().debug(MarkerFactory.getMarker("Compliance"), "Update not required")
            updating.set(false)
            return false
        } else {
            LoggerHolder.getLogger().debug(MarkerFactory.getMarker("Compliance"), "Update required")
        }
        // Read from shared preferences and kept in the field, then sent with the device id and
        // consent string.
        updateStateId = sharedPreferencesDataProvider.getLong(StorageKey.UPDATE_STATE_ID)
        analytics.track(
            ComplianceEvent(
                sharedPreferencesDataProvider.getDeviceId(), updateStateId, persistenceDataController.getConsentString()
            )
        )
        // Returns true without waiting for the launched work, and the updating flag is not cleared
        // on this path.
        scope.launch {
            updateStateAsync(subjectContext)
        }
        return true
    }
}
