/*
 * Mirrors the app's current lifecycle state and how long it has lasted into AppLogger metadata.
 * Each onAppStateChanged call either records an ad show or close as a suffix, or switches state. A
 * switch stores the previous state and its duration, resets the start time, and restarts a
 * coroutine that rewrites the current duration every second. A paused state after an ad show gets
 * the ad value appended, so a pause during an ad is told apart from a plain pause.
 */
package performance

import android.os.SystemClock
import app.info.EnvironmentInfo
import app.logging.AppLogger
import app.provider2.LoggerHolder
import kotlinx.coroutines.CoroutineScope
import kotlin.jvm.Volatile
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.seconds
import kotlin.time.DurationUnit
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

@Suppress("unused")
internal class AppStateMetadataTracker2(
    private val environmentInfo: EnvironmentInfo,
    private val defaultScope: CoroutineScope,
) : AppStateMetadataTracker {

    /**
     * Set by an ad show and cleared by an ad close; it is read only when the next state is
     * APP_PAUSED.
     */
    private var lastStateSuffix: String? = null

    private var currentState: String? = null

    /**
     * Marked volatile because the duration job may read it on another thread while state changes
     * write it.
     */
    @Volatile
    private var stateStartTime: Long? = null

    private var durationJob: Job? = null

    override fun onAppStateChanged(state: AppStateMetadataTracker.Event) {
        LoggerHolder.getLoggerInstance().debug(AppStateMetadataLog.marker, "onAppStateChanged() called with: state = $state")

        // Ad show/close events only set the suffix for a following paused state
        val skip = when (state) {
            AppStateMetadataTracker.Event.INTERSTITIAL_SHOW, AppStateMetadataTracker.Event.REWARDED_SHOW -> {
                lastStateSuffix = state.value
                true
            }

            AppStateMetadataTracker.Event.INTERSTITIAL_CLOSED, AppStateMetadataTracker.Event.REWARDED_CLOSED -> {
                lastStateSuffix = null
                true
            }

            else -> false
        }
        if (skip) return

        // The first-launch flag is added from a coroutine in the scope, so it may land after this
        // call returns.
        if (state == AppStateMetadataTracker.Event.APP_LOADING) {
            defaultScope.launch {
                AppLogger.addMetadata("O7", "isFirstLaunch", environmentInfo.isFirstLaunch())
            }
        }

        val stateToBeUsed = if (lastStateSuffix != null && state == AppStateMetadataTracker.Event.APP_PAUSED) {
            "${state.value}$lastStateSuffix"
        } else {
            state.value
        }

        // Reporting the same state again changes nothing, so the running timer keeps counting.
        if (stateToBeUsed != currentState) {
            durationJob?.cancel()
            durationJob = null
            // stateStartTime is null only before the first state change, so the first switch
            // records no previous state; after that, currentState is always set.
            stateStartTime?.let {
                AppLogger.addMetadata("O7", "previousAppState", currentState!!)
                AppLogger.addMetadata("O7", "previousAppStateDuration", formatElapsed(it))
            }
            currentState = stateToBeUsed
            val now = SystemClock.elapsedRealtime()
            stateStartTime = now

            AppLogger.addMetadata("O7", "currentAppState", stateToBeUsed)
            AppLogger.addMetadata("O7", "currentAppStateDuration", "0s")

            // This job is cancelled at the next state change, and its first update arrives one
            // second after the switch.
            durationJob = defaultScope.launch {
                while (isActive) {
                    delay(1.seconds)
                    stateStartTime?.let {
                        AppLogger.addMetadata(
                            "O7",
                            "currentAppStateDuration",
                            formatElapsed(it)
                        )
                    }
                }
            }
        }
    }

    private fun formatElapsed(startElapsed: Long): String {
        val now = SystemClock.elapsedRealtime()
        // Adding 500 ms turns truncation into rounding: 1,499 ms becomes 1,999 and prints "1s",
        // while 1,500 ms becomes 2,000 and prints "2s".
        return "${(500 + now - startElapsed).milliseconds.toInt(DurationUnit.SECONDS)}s"
    }
}
