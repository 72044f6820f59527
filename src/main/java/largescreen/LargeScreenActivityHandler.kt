/*
 * Tracks the device fold state from the service and turns each change into a requested screen
 * orientation for the activity. observeFoldState launches a collector in the given scope. The
 * collector stores each new state and passes the orientation chosen for it to the caller's setter.
 * Leaving the folded state saves the current orientation and asks for full sensor. Going back to
 * folded restores the saved value, or the manifest value if nothing was saved.
 */
package largescreen

import android.app.Activity
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import app.provider2.LoggerHolder
import app.support.getPackageInfoCompat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.slf4j.MarkerFactory
import com.ixtenix.talkinggingerplayground.R

class LargeScreenActivityHandler(
    private val service: LargeScreenService?,
    private val activity: Activity,
    private val scope: CoroutineScope,
    ) {

    /**
     * Null until a non-folded state is handled, and never cleared after that.
     */
    private var savedOrientation: Int? = null
    private var foldState: ConsentState = ConsentState.FOLDED
    private fun determineRequestedOrientationOnFoldStateChange(): Int {
        return when (foldState) {
            ConsentState.FOLDED -> {
                // With nothing saved, this falls back to the screenOrientation declared for this
                // activity class in the package's activity entries. It throws when that entry or
                // the activity list is missing.
                savedOrientation ?: run {
                    val packageManager = activity.packageManager
                    val packageName = activity.packageName
                    val packageInfo = packageManager.getPackageInfoCompat(
                        packageName,
                        PackageManager.GET_ACTIVITIES
                    )
                    packageInfo
                        .activities
                        ?.firstOrNull {
                            it.name == activity::class.java.name
                        }
                        ?.screenOrientation
                        ?: throw IllegalStateException("Unable to retrieve app orientation")
                }
            }
            else -> {
                // Saving the orientation before returning FULL_SENSOR lets a later folded state
                // restore it, for example PORTRAIT.
                savedOrientation = activity.requestedOrientation
                ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR
            }
        }
    }

    fun logState(calledFrom: String) {
        val isPortrait = activity.resources.getBoolean(R.bool.is_portrait)
        val logger = LoggerHolder.getLogger()
        logger.debug(
            MarkerFactory.getMarker("LargeScreen"),
            "${activity::class.simpleName} ORIENTATION last: ${orientationName(activity.requestedOrientation)}, foldState: $foldState, isPortrait: $isPortrait, calledFrom: $calledFrom"
        )
    }
    fun observeFoldState(
        setRequestedOrientation: (Int) -> Unit,
    ) {
        logState("onCreate")

        // With a null service nothing is launched, so the orientation is never changed here.
        service?.apply {
            scope.launch {
                // Because this is a StateFlow, the collector gets the current state first and then
                // each distinct change.
                getFoldStates().collect { newFoldState ->
                    foldState = newFoldState
                    setRequestedOrientation(determineRequestedOrientationOnFoldStateChange())
                    logState("foldState:$newFoldState")
                }
            }
        }
    }

    /**
     * Maps an ActivityInfo orientation constant to its name for logging; any other value gets a
     * fallback label.
     */
    fun orientationName(orientation: Int) = when (orientation) {
        ActivityInfo.SCREEN_ORIENTATION_FULL_USER -> "FULL_USER"
        ActivityInfo.SCREEN_ORIENTATION_LOCKED -> "LOCKED"
        ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE -> "LANDSCAPE"
        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT -> "PORTRAIT"
        ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE -> "REVERSE_LANDSCAPE"
        ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT -> "REVERSE_PORTRAIT"
        ActivityInfo.SCREEN_ORIENTATION_SENSOR -> "SENSOR"
        ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE -> "SENSOR_LANDSCAPE"
        ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT -> "SENSOR_PORTRAIT"
        ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED -> "UNSPECIFIED"
        ActivityInfo.SCREEN_ORIENTATION_BEHIND -> "BEHIND"
        ActivityInfo.SCREEN_ORIENTATION_NOSENSOR -> "NOSENSOR"
        ActivityInfo.SCREEN_ORIENTATION_USER -> "USER"
        ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE -> "USER_LANDSCAPE"
        ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT -> "USER_PORTRAIT"
        ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR -> "FULL_SENSOR"
        else -> "UNSUPPORTED !?!"
    }
}
