/*
 * Plain constants; the declared order Remote, All, None, Local fixes their ordinals.
 */
package app.settings

/**
 * Which notifications the config turns off on this device.
 */
enum class DisabledNotifications {
    Remote, All, None, Local
}
