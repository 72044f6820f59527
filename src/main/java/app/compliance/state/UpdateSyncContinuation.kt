/*
 * Runs the given updaters concurrently on the IO dispatcher, each calling updateWithDelay with the
 * controller's updateStateId, and suspends until all finish. Because of coroutineScope, one
 * failure cancels the others and is rethrown, while an empty list returns at once.
 */
package app.compliance.state

import app.compliance3.StateUpdater
import app.runtime.LoggerHolder
import compliance.data.SubjectContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import org.slf4j.MarkerFactory

internal suspend fun UpdateStateController.updateSync(updaters: List<StateUpdater>, subjectContext: SubjectContext) = coroutineScope {
    updaters.map { updater ->
        async(Dispatchers.IO) {
            updater.updateWithDelay(updateStateId, subjectContext)
            val logger = LoggerHolder.getLogger()
            val marker = MarkerFactory.getMarker("Compliance")
        }
    }.awaitAll()
}
