/*
 * Builds two AnalyticsEvent variants: session first-run and a notification click.
 */
package app.notification

import analytics2.AnalyticsEvent

/**
 * The first-run event is always enabled. The click event puts the title in param2 and keeps the
 * default for alwaysEnabled.
 */
internal class FirstRunEvent : AnalyticsEvent {

    // first-run analytics event
    internal constructor() : super(
        groupId = "session",
        eventId = "first-run",
        alwaysEnabled = true
    )

    // notification click analytics event
    internal constructor(
        notificationTitle: String?
    ) : super(
        groupId = "notification",
        eventId = "click",
        param2 = notificationTitle
    )
}
