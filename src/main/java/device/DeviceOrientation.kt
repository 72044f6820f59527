/*
 * Four constants, one for each way the device can be rotated.
 */
package device

/**
 * The way the device is held, as read from its orientation sensor.
 */
enum class DeviceOrientation {
    Portrait,
    Landscape,
    ReversePortrait,
    ReverseLandscape,
}
