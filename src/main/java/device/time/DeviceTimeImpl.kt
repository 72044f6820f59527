/*
 * Tracks the offset between wall-clock time and time since boot, which stays fixed unless someone
 * changes the clock or the device reboots. On resume, the current offset is compared with the
 * stored one, and any shift beyond 200 ms is stored and reported. When settings finish loading
 * (Idle), the skew against the config timestamp is stored. All work runs in singleScope under one
 * mutex, and each job first re-stores the baseline if a reboot is detected.
 */
package device.time

import android.content.Context
import android.os.Build
import android.os.SystemClock
import android.provider.Settings
import androidx.lifecycle.Lifecycle
import app.analytics3.Analytics
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.provider2.LoggerHolder
import app.settings.LoadResult
import app.support.AppStoreRegion
import com.ixtenix.felis.core.config.Config
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.util.Objects
import kotlin.math.abs

internal class DeviceTimeImpl(
    private val repository: DeviceTimeRepository,
    private val analytics: Analytics,
    private val config: Config,
    private val singleScope: CoroutineScope,
    singleDispatcher: CoroutineDispatcher,
    val context: Context
) : DeviceTime, DefaultLifecycleObserver {

    /**
     * Serialises the jobs started from onResume, onChanged and onSystemReboot so their repository
     * reads and writes never interleave.
     */
    private val mutex = Mutex()
    private val isChinaBuild = AppStoreRegion.isChinaStore(context)
    // The boot counter changes on every reboot; it is readable from API 24, and 0 means unknown.
    private val bootCount by lazy { if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Settings.Global.getInt(context.contentResolver, Settings.Global.BOOT_COUNT, 0) else 0 }

    override fun onCreate(owner: LifecycleOwner) = Unit

    override fun onStart(owner: LifecycleOwner) = Unit

    /**
     * Example: a wall clock of 1,000,000 ms and an elapsed time of 400,000 ms give an offset of
     * 600,000. If the clock is then set 5 s ahead, the next resume sees 605,000. The difference of
     * 5000 exceeds 200, so 605,000 is stored and the event carries 5000.
     */
    override fun onResume(owner: LifecycleOwner) {
        singleScope.launch {
            mutex.withLock {
                checkSystemReboot()
                val currentTimeDiff = System.currentTimeMillis() - SystemClock.elapsedRealtime()
                var previousTimeDiff = repository.getStoredTimeDiff()
                // A stored 0 means there is no baseline yet, so the current offset is stored and
                // the difference comes out close to zero.
                if (previousTimeDiff == 0L) {
                    previousTimeDiff = System.currentTimeMillis() - SystemClock.elapsedRealtime()
                    repository.recordTimeChange(previousTimeDiff)
                }
                val timeDifference = currentTimeDiff - previousTimeDiff
                if (abs(timeDifference) > 200L) {
                    repository.recordTimeChange(currentTimeDiff)
                    analytics.track(DeviceTimeChangedEvent(timeDifference))
                }
            }
        }
    }

    override fun onPause(owner: LifecycleOwner) = Unit

    override fun onStop(owner: LifecycleOwner) = Unit

    override fun onDestroy(owner: LifecycleOwner) = Unit

    /**
     * Only Idle results trigger work; every other LoadResult is ignored.
     */
    override fun onChanged(value: LoadResult) {
        if (value !is LoadResult.Idle) return

        singleScope.launch {
            mutex.withLock {
                checkSystemReboot()

                val notSynced = System.currentTimeMillis()
                var synced = false
                // With no timestamp, serverTime equals the local time, so the skew is 0 and synced
                // stays false.
                val serverTime = config.getTimestamp()?.also { synced = true } ?: notSynced
                val syncBudget = notSynced - serverTime
                val systemTime = System.currentTimeMillis() - SystemClock.elapsedRealtime()
                // A skew of 5000 ms or less is stored as 0. For example, a local time of 10,000
                // and a server time of 4,000 give 6000, which is kept.
                repository.updateTimeDiff(
                    if (abs(syncBudget) > 5000) syncBudget else 0,
                    systemTime,
                    synced
                )
            }
        }
    }

    override fun observeLifecycle(lifecycle: Lifecycle) {
        // When isChinaBuild is true, no lifecycle callbacks arrive, so onResume never runs.
        if (!isChinaBuild) {
            lifecycle.addObserver(this)
        }
    }

    /**
     * Below API 24 the lazy bootCount is always 0, so comparing it with the stored value would
     * tell nothing.
     */
    private suspend fun checkSystemReboot() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            // should be handled by onSystemReboot()
            return
        }

        val currentBootCount = bootCount
        // A changed boot count is taken as a reboot, so the baseline is stored again.
        if (currentBootCount != repository.getBootCount()) {
            persistDeviceTime()
        }
    }

    /**
     * Stores a fresh offset together with the boot count, so later resumes compare against the
     * post-reboot time. Throws NullPointerException first if no logger is held.
     */
    suspend fun persistDeviceTime() {
        Objects.requireNonNull(LoggerHolder.getLogger())
        repository.storeDeviceTime(
            System.currentTimeMillis() - SystemClock.elapsedRealtime(),
            bootCount
        )
    }

    override fun onSystemReboot() {
        // Only has an effect on devices with an API level lower than 24
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return
        }
        // Takes the same mutex, so it cannot interleave with a pending resume or settings job.
        singleScope.launch {
            mutex.withLock {
                persistDeviceTime()
            }
        }
    }
}
