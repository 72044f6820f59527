package app.notification

import analytics2.AnalyticsEvent

internal class GeneralAnalyticsEvent : AnalyticsEvent {

    // felis activity finish analytics event
    internal constructor(
        name: String?,
        duration: String?
    ) : super(
        groupId = "felis-activity",
        eventId = "finish",
        param1 = name,
        param2 = duration
    )

    // notification send analytics event
    internal constructor(
        notificationTitle: String?
    ) : super(
        groupId = "notification",
        eventId = "send",
        param2 = notificationTitle
    )

    // Cold start event, or image generated sharing event when variant is 2
    internal constructor(
        variant: Int
    ) : super(
        groupId = when (variant) {
            // Only variant 2 means sharing; every other value, including 0 or negatives, gives a
            // cold-start event.
            2 -> "sharing"
            else -> "session-devel"
        },
        eventId = when (variant) {
            // Group and kind must switch together on the same variant so sharing pairs with
            // image-generated.
            2 -> "image-generated"
            else -> "cold-start"
        },
        alwaysEnabled = true
    )

}
