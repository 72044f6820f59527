package app.settings

/** The notification types the config can disable, under the name the notification presenter uses. */
typealias DisabledNotificationType = DisabledNotifications
