/*
 * Contract for one update stage: whether it needs updating, and a delayed update.
 */
package app.compliance3

import compliance.data.SubjectContext

interface StateUpdater {
    suspend fun updateWithDelay(delay: Long, subjectContext: SubjectContext) : Boolean

    val state: UpdateStage

    suspend fun shouldUpdateState(subjectContext: SubjectContext): Boolean
}
