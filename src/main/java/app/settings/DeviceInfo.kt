/*
 * Groups device settings; obstructions and watchdog may be null, notifications cannot.
 */
package app.settings

data class DeviceInfo(
    val displayObstructions: DisplayObstructions?,
    val disabledNotifications: DisabledNotifications,
    val anrWatchDog: AnrWatchDogConfig?
)
