package device.time

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer as ChangeObserver
import app.settings.LoadResult

/**
 * Observes settings load results and tracks jumps of the wall clock against the time since boot.
 */
interface DeviceTime : ChangeObserver<LoadResult> {

    fun observeLifecycle(lifecycle: Lifecycle)

    fun onSystemReboot()
}
