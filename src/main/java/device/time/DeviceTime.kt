/*
 * Contract for tracking the device clock offset across lifecycle events, reboots and settings
 * loads.
 */
package device.time

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import app.settings.LoadResult

interface DeviceTime : Observer<LoadResult> {

    fun observeLifecycle(lifecycle: Lifecycle)

    fun onSystemReboot()
}
