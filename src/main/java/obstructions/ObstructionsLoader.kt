/*
 * Suspending source of obstruction areas for an activity and notch position. Callers treat a null
 * result as empty.
 */
package obstructions

import android.app.Activity
import app.settings.ObstructionArea
import position.NotchPosition

interface ObstructionsLoader {
    suspend fun loadObstructions(activity: Activity, notchPosition: NotchPosition): List<ObstructionArea>?
}
