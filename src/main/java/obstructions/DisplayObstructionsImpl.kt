/*
 * Keeps one activity's safe area and obstruction areas current and publishes them through two
 * state flows. One refresh routine is fed by several triggers: window attachment, insets or notch
 * position changing while started, and settings changes once a first refresh has run. Each refresh
 * runs on the default dispatcher under a mutex, reloads the areas and publishes only when the list
 * differs. Without cutout support, display changes also trigger refreshes for as long as
 * obstructions exist.
 */
package obstructions

import android.content.Context
import android.hardware.display.DisplayManager
import android.view.View
import android.view.View.OnApplyWindowInsetsListener
import android.view.Window
import android.view.WindowInsets
import android.view.WindowManager
import androidx.activity.ComponentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import app.obstructions.CutoutInsets
import app.obstructions.computeSafeAreas
import app.obstructions.displayListenerAsFlow
import app.obstructions.isCutoutSupported
import app.obstructions.toCutoutInsets
import app.provider2.LoggerHolder
import app.settings.DeviceInfo
import app.settings.DisplayObstructions as SettingsDisplayObstructions
import app.support.currentDisplay
import app.support.realSize
import com.ixtenix.felis.core.config.Config
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import notch.CutoutObstructionsProvider
import obstructions.DisplayObstructions.DetailedObstructions
import obstructions.DisplayObstructions.SafeArea
import obstructions.ObstructionMarkers.displayObstructionsMarker
import position.NotchPosition

internal class DisplayObstructionsImpl(
    private val activity: ComponentActivity,
    private val activityScope: CoroutineScope,
    private val defaultDispatcher: CoroutineDispatcher,
    private val androidApiObstructionsProvider: CutoutObstructionsProvider,
    private val obstructionsProvider: ObstructionsLoader,
    private val config: Config,
) : DisplayObstructions, OnApplyWindowInsetsListener, Observer<DeviceInfo?> {
    /**
     * These hold the last values seen, and new values are compared against them so that only real
     * changes start a refresh.
     */
    private var lastLayoutState: SettingsDisplayObstructions? = null
    private var lastInsetsState: CutoutInsets? = null
    private var lastWindowState: NotchPosition? = null

    private var retrieveJob: Job? = null
    private val retrieveMutex = Mutex()
    /**
     * The first refresh sets this flag. Until then onChanged ignores settings updates, so settings
     * alone never start the first load.
     */
    private var ready: AtomicBoolean = AtomicBoolean(false)

    /**
     * Both flows start with an all-zero safe area and no obstructions until the first refresh
     * publishes.
     */
    private val safeAreaStateFlow: MutableStateFlow<SafeArea> =
        MutableStateFlow(SafeArea(0, 0, 0, 0))
    private val safeAreaFlow: StateFlow<SafeArea> = safeAreaStateFlow.asStateFlow()

    private val obstructionsStateFlow: MutableStateFlow<DetailedObstructions> = MutableStateFlow(
        DetailedObstructions(
            safeArea = safeAreaStateFlow.value,
            obstructionAreas = emptyList(),
        )
    )
    private val obstructionsFlow: StateFlow<DetailedObstructions> =
        obstructionsStateFlow.asStateFlow()

    override val safeAreaState: StateFlow<SafeArea>
        get() = safeAreaFlow

    override val obstructionsState: StateFlow<DetailedObstructions>
        get() = obstructionsFlow

    /**
     * A null DeviceInfo gives a null layout state, so switching between some settings and none
     * also counts as a change.
     */
    override fun onChanged(keySettings: DeviceInfo?) {
        if (!ready.get()) {
            return
        }
        val currentLayoutState = keySettings?.displayObstructions
        if (currentLayoutState != lastLayoutState) {
            lastLayoutState = keySettings?.displayObstructions
            LoggerHolder.getLogger().debug(displayObstructionsMarker, "onChanged: retrieveDisplayObstructions")
            retrieveDisplayObstructions()
        }
    }

    /**
     * The config value is observed with the activity as lifecycle owner, so updates stop once the
     * activity is destroyed. The root view's insets are routed to onApplyWindowInsets.
     */
    override fun finishInit(rootView: View) {
        config.withConfig { getNetwork() }.observe(activity, this)
        rootView.setOnApplyWindowInsetsListener(this)
    }

    override fun enableDisplayCutout() {
        if (isCutoutSupported) {
            LoggerHolder.getLogger().trace(displayObstructionsMarker, "onCreate: init cutout")
            // Android accepts window feature requests only before content is added, so this must
            // run before setContentView.
            activity.requestWindowFeature(Window.FEATURE_NO_TITLE)
            val window: Window = activity.window
            val params = window.attributes
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = params
        } else {
            LoggerHolder.getLogger().trace(displayObstructionsMarker, "onCreate: cutout not supported")
        }
    }

    /**
     * Each call launches its own coroutine. The mutex makes the refreshes run one after another,
     * so their loads never overlap.
     */
    private fun retrieveDisplayObstructions() {
        activityScope.launch(defaultDispatcher) {
            retrieveMutex.withLock {
                ready.set(true)

                val notchPosition = NotchPosition.of(activity)
                // A null result from the loader is treated as no obstructions.
                val obstructions = obstructionsProvider.loadObstructions(activity, notchPosition) ?: emptyList()
                // Publishing is skipped when the list equals the current one, and the safe area is
                // then not recomputed either.
                if (obstructionsStateFlow.value.obstructionAreas != obstructions) {
                    val safeArea = obstructions.computeSafeAreas(
                        displaySize = activity.currentDisplay().realSize(),
                        orientation = notchPosition)

                    val state = DetailedObstructions(
                        safeArea = safeArea,
                        obstructionAreas = obstructions,
                    )
                    LoggerHolder.getLogger().trace(displayObstructionsMarker, state.toString())
                    // The safe area is set before the combined state, so a collector of
                    // obstructionsState finds safeAreaState already matching.
                    safeAreaStateFlow.update { safeArea }
                    obstructionsStateFlow.update { state }
                }

                // Without cutout support, display changes are watched to refresh the obstructions
                if (!isCutoutSupported) {
                    // An empty list stops the display watcher. A non-empty list starts it once,
                    // since retrieveJob stays set until it is cancelled here.
                    if (obstructionsStateFlow.value.obstructionAreas.isEmpty()) {
                        retrieveJob?.cancel()
                        retrieveJob = null
                    } else if (retrieveJob == null) {
                        retrieveJob = activityScope.launch {
                            // Collection runs only while the activity is at least STARTED and
                            // restarts on each start. Every display id reported starts another
                            // refresh.
                            activity.repeatOnLifecycle(Lifecycle.State.STARTED) {
                                (activity.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager)
                                    .displayListenerAsFlow()
                                    .collect { displayId ->
                                        LoggerHolder.getLogger().debug(displayObstructionsMarker, "onDisplayChanged: retrieveDisplayObstructions (displayId=$displayId)")
                                        retrieveDisplayObstructions()
                                    }
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onApplyWindowInsets(
        v: View,
        insets: WindowInsets
    ): WindowInsets {
        // The provider receives the latest insets on every call, before any filtering.
        androidApiObstructionsProvider.windowInsets = insets
        val currentInsetsState = insets.toCutoutInsets()
        val notchPosition = NotchPosition.of(activity)

        // The last-seen values change only inside this branch, so a change that arrives while
        // stopped is still treated as a change by the next call made while started.
        if (activity.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED) &&
            (lastInsetsState != currentInsetsState || lastWindowState != notchPosition)) {
            lastInsetsState = currentInsetsState
            lastWindowState = notchPosition

            LoggerHolder.getLogger().debug(displayObstructionsMarker, "onApplyWindowInsets: retrieveDisplayObstructions (notchPosition=$notchPosition, cutoutSettings=$currentInsetsState)")
            retrieveDisplayObstructions()
        }
        // Insets are returned unchanged, so the view hierarchy still receives them.
        return insets
    }

    /**
     * Attaching always refreshes. This path, like the insets path, can run the first refresh,
     * which is what sets ready.
     */
    override fun onAttachedToWindow() {
        LoggerHolder.getLogger().debug(displayObstructionsMarker, "onAttachedToWindow: retrieveDisplayObstructions")
        retrieveDisplayObstructions()
    }
}
