package notch

import android.app.Activity
import com.ixtenix.felis.core.config.Config
import app.obstructions.rotateInsets
import app.support.currentDisplay
import app.support.realSize
import obstructions.ObstructionsLoader
import position.NotchPosition
import app.settings.ObstructionArea

/**
 * Provides obstructions based on the configuration values.
 *
 * @param config The configuration to obtain the obstructions from.
 * @param includeHidden If true, the result will be null if the areas have
 * overrideSdkApi set to false. If false, this restriction does
 * not apply.
 *
 */
class ConfigObstructionsProvider(
        private val config: Config,
        private val includeHidden: Boolean)
    : ObstructionsLoader {

    override suspend fun loadObstructions(
            activity: Activity,
            rotation: NotchPosition
    ): List<ObstructionArea>? {
        val obstructions = config.getNetwork()?.displayObstructions?.let {
            // An empty area list always yields null. When includeHidden is true, areas without
            // overrideSdkApi are also dropped so a later provider can be used.
            if (it.obstructionAreas.isEmpty() || (!it.overrideSdkApi && includeHidden)) {
                null
            } else {
                it
            }
        }
        return obstructions?.let {
            // Configured areas are given for one orientation and are rotated to the requested
            // position using the real display size.
            val displaySize = activity.currentDisplay().realSize()
            it.obstructionAreas.map { obstruction ->
                obstruction.rotateInsets(rotation, displaySize)
            }
        }
    }

}
