package app.settings

/**
 * Which notifications the device-info config turns off.
 */
enum class DisabledNotificationType {
    None,
    Local,
    Remote,
    All,
}
