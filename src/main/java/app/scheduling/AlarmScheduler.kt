package app.scheduling

/** The local notification scheduler (its context, its lazy AlarmManager) under the name the core factory uses. */
typealias AlarmScheduler = app.localnotifications.LocalNotificationScheduler
