/*
 * Keeps the gap between the wall clock and the time since boot, persisted in repository, and uses
 * it to detect manual changes to the device clock. Once observeLifecycle registers it, each resume
 * recomputes the gap and, when it moved by more than 200 ms, stores it and logs
 * DeviceTimeChangedEvent. Separately, each LoadState.Loaded passed to onChanged records the wall
 * and boot-clock times of the sync and marks time as synced, written through to repository.
 */
package com.ixtenix.felis.core.time

import analytics.Analytics
import android.content.Context
import android.os.SystemClock
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.ixtenix.felis.core.config.Config
import devicetime.DeviceTime
import devicetime.DeviceTimeChangedEvent
import devicetime.DeviceTimeRepository
import environment.Environment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import state.LoadState
import kotlin.math.abs

internal class DeviceTimeImpl(
    private val repository: DeviceTimeRepository,
    private val analytics: Analytics,
    private val config: Config,
    private val scope: CoroutineScope,
    context: Context
) : DeviceTime, DefaultLifecycleObserver {

    /**
     * Each assignment also writes through to repository, as do dtLocalSync and currentTimeSynced
     * below.
     */
    private var dtSync = repository.dtSync
        set(value) {
            field = value
            repository.dtSync = value
        }

    /**
     * In-memory copy that onResume compares against; updateOffset keeps it equal to
     * repository.timeOffset.
     */
    private var lastKnownOffset = repository.timeOffset

    private var dtLocalSync = repository.dtLocalSync
        set(value) {
            field = value
            repository.dtLocalSync = value
        }

    private var currentTimeSynced = repository.currentTimeSynced
        set(value) {
            field = value
            repository.currentTimeSynced = value
        }

    init {
        // Stores the current offset when none has been saved yet
        if (repository.timeOffset == 0L) {
            updateOffset(computeTimeOffset())
        }
    }

    private val skipLifecycleObserver = Environment.shouldSkipLifecycleObserver(context)

    /**
     * For example, a wall clock of 1,000,000 ms and 400,000 ms since boot give an offset of
     * 600,000.
     */
    private fun computeTimeOffset(): Long = System.currentTimeMillis() - SystemClock.elapsedRealtime()

    override fun resetSync() {
        updateOffset(computeTimeOffset())
        repository.dtSync = 0L
        repository.dtLocalSync = 0L
        repository.currentTimeSynced = false
    }

    override fun onStart(owner: LifecycleOwner) {}

    override fun onPause(owner: LifecycleOwner) {}

    override fun onStop(owner: LifecycleOwner) {}

    override fun onResume(owner: LifecycleOwner) {
        // The offset between wall clock and boot time only moves when the device time is changed
        val newOffset = computeTimeOffset()
        val diff = newOffset - lastKnownOffset

        // Setting the clock 60 s ahead gives a diff of 60000, which is logged; a 150 ms gap
        // between the two clock reads stays below the threshold.
        if (abs(diff) > 200) {
            updateOffset(newOffset)
            analytics.logEvent(DeviceTimeChangedEvent(diff))
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {}

    override fun onCreate(owner: LifecycleOwner) {}

    private fun updateOffset(offset: Long) {
        lastKnownOffset = offset
        repository.timeOffset = offset
    }

    override fun observeLifecycle(lifecycle: Lifecycle) {
        // When skipped, no observer is added and onResume never runs.
        if (!skipLifecycleObserver) {
            lifecycle.addObserver(this)
        }
    }

    override fun onChanged(value: LoadState) {

        fun onSyncStarted() {
            // The fields are set inside scope, so they change after onChanged returns.
            scope.launch {
                // Records the moment of the sync
                dtSync = System.currentTimeMillis()
                dtLocalSync = SystemClock.elapsedRealtime()
                currentTimeSynced = true
            }
        }

        if (value is LoadState.Loaded) {
            onSyncStarted()
        }
    }
}
