/*
 * Runs each UpdateStage in declared order through updateSync, using only that stage's updaters
 * that should update for the subject. It then tracks analytics on the main dispatcher, notifies
 * the listener and clears updating.
 */
package app.compliance.state

import app.runtime.LoggerHolder
import compliance.data.SubjectContext
import compliance3.ComplianceStateEvent
import app.compliance3.UpdateStage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.slf4j.MarkerFactory

suspend fun UpdateStateController.updateStateAsync(subjectContext: SubjectContext) {
    val startTime = System.currentTimeMillis()
    try {

    // Stages never overlap, because updateSync suspends until every updater of this stage
    // finishes.
    for (stage in UpdateStage.values()) {
        val logger = LoggerHolder.getLogger()
        val marker = MarkerFactory.getMarker("Compliance")
        val updaters = stateUpdaterSet.filterUpdatePart(stage).filterShouldUpdate(subjectContext)
        updateSync(updaters, subjectContext)
    }

    withContext(Dispatchers.Main) {
        analytics.track(
            ComplianceStateEvent(
                timeStamp = System.currentTimeMillis() - startTime,
                complianceMode = sharedPreferencesDataProvider.getComplianceMode(),
                sequence = updateStateId,
                jsonPayload = persistenceDataController.getConsentString()
            )
        )

        listener.onStateUpdated()
        updating.set(false)
    }
    } catch (e: Throwable) {
        // Catching Throwable clears the flag on cancellation too, and rethrowing keeps the error
        // visible.
        updating.set(false)
        throw e
    }
}
