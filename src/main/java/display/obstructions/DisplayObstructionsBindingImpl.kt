/*
 * Sends display obstruction updates to the engine as JSON and also answers synchronous queries for
 * the current state. The init block collects obstructionsState on the background dispatcher and
 * restarts the collection each time the activity reaches STARTED. Collection is cancelled when the
 * activity drops below STARTED. serializeInfo builds the message for both the pushed updates and
 * the displayInfo getter.
 */
package display.obstructions

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import app.dispatch.HostActivity
import com.ixtenix.engine.obstructions.DisplayObstructionsBinding
import com.ixtenix.engine.obstructions.DisplayObstructionsInfoChangeMessage
import com.ixtenix.engine.obstructions.ObstructionMessage
import com.ixtenix.engine.obstructions.SafeAreaMessage
import display.getDisplayInfo
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.AppLogger
import messaging.EngineMessenger
import networking.JsonSerializer
import obstructions.DisplayObstructions
import obstructions.DisplayObstructions.DetailedObstructions

class DisplayObstructionsBindingImpl(
    private val displayObstructions: DisplayObstructions,
    private val jsonParser: JsonSerializer,
    internal val engineMessenger: EngineMessenger,
    private val activity: HostActivity,
    private val activityScope: CoroutineScope,
    private val backgroundDispatcher: CoroutineDispatcher,
) : DisplayObstructionsBinding {

    init {
        activityScope.launch {
            activity.repeatOnLifecycle(Lifecycle.State.STARTED) {
                withContext(backgroundDispatcher) {
                    displayObstructions.obstructionsState.collect {
                        // Updates arriving while the activity is started but not resumed are
                        // dropped rather than queued.
                        if (activity.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                            engineMessenger.sendMessage(
                                "NativeInterface",
                                "_OnDisplayObstructionsInfoChange",
                                serializeInfo(it)
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Orientation is read from the activity on each call. Each area's edges become an origin plus
     * a size, so left 10 and right 110 give width 100.
     */
    private fun serializeInfo(info: DetailedObstructions): String {
        val orientation = getDisplayInfo(activity).orientation
        val obstructions = info.obstructionAreas.map {
            ObstructionMessage(
                posX = it.left,
                posY = it.top,
                width = it.right - it.left,
                height = it.bottom - it.top,
                transparent = it.transparent
            )
        }

        val safeArea = info.safeArea
        // The arguments are passed in top, bottom, left, right order.
        val safeAreaMessage =
            SafeAreaMessage(safeArea.top, safeArea.bottom, safeArea.left, safeArea.right)
        return jsonParser.toJson(
            DisplayObstructionsInfoChangeMessage::class.java,
            DisplayObstructionsInfoChangeMessage(
                orientation = orientation,
                obstructions = obstructions,
                safeArea = safeAreaMessage
            )
        )
    }

    override val displayObstructionsInfo: String
        get() {
            AppLogger.debug("DisplayObstructionsBinding", "getDisplayObstructionsInfo")
            // This reads the latest state on the caller's thread and ignores the lifecycle.
            return serializeInfo(displayObstructions.obstructionsState.value)
        }
}
