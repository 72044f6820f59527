/*
 * Looks up one fixed obstruction rectangle by exact device model string. It rotates that rectangle
 * to the requested position against the display's real size and returns it as a one-element list.
 */
package notch

import android.app.Activity
import app.obstructions.rotateInsets
import app.support.currentDisplay
import app.support.realSize
import app.info.EnvironmentInfo
import obstructions.ObstructionsLoader
import position.NotchPosition
import app.settings.ObstructionArea

class DeviceObstructionsProvider(private val environmentInfo: EnvironmentInfo)
    : ObstructionsLoader {

    companion object {}

    /**
     * Unknown models give null before any display lookup, so a ChainObstructionsProvider falls
     * through to its next loader.
     */
    override suspend fun loadObstructions(
            activity: Activity,
            rotation: NotchPosition
    ): List<ObstructionArea>? {
        // Obstructions hardcoded per device model.
        return when (environmentInfo.deviceInfo.model) {
            "PEUM00" -> ObstructionArea(1821, 0, 1920, 153, false)
            "ONEPLUS A6003" -> ObstructionArea(362, 0, 718, 80, false)
            "ONEPLUS A6013" -> ObstructionArea(0, 0, 0, 80, false)
            else -> null
        }
        ?.let { it.rotateInsets(rotation, activity.currentDisplay().realSize()) }
        ?.let {
            listOf(it)
        }
    }

}
