package app.notification

import analytics2.AnalyticsEvent

/**
 * No-arg form is the first-run event; the title form is a notification click.
 */
internal class FirstRunEvent : AnalyticsEvent {

    // first-run analytics event
    internal constructor() : super(
        group = "session",
        kind = "first-run",
        isGAEnabled = true,
        isDevel = true
    )

    // notification click analytics event
    internal constructor(
        notificationTitle: String?
    ) : super(
        group = "notification",
        kind = "click",
        value = notificationTitle
    )
}
