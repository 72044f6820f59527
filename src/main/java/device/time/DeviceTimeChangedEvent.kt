/*
 * Analytics event that reports how far the device clock offset moved, in milliseconds.
 */
package device.time

import analytics2.AnalyticsEvent

internal data class DeviceTimeChangedEvent(val timeDifference: Long) : AnalyticsEvent(
    "session-devel",
    "device-time",
    elapsedTime = timeDifference,
    immediate = true
)
