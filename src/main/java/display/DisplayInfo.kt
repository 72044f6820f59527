package display

import android.app.Activity
import position.NotchPosition

/**
 * What the engine is told about the display along with its obstructions.
 */
class DisplayInfo(val orientation: String)

/**
 * orientation holds the name string of the activity's NotchPosition constant, not a separate
 * orientation value.
 */
fun getDisplayInfo(activity: Activity): DisplayInfo = DisplayInfo(NotchPosition.of(activity).name)
