/*
 * Base for always-enabled, immediate compliance invalid-state events; subclasses differ by the tag
 * in param1 and the message in param2.
 */
package compliance3

import analytics2.AnalyticsEvent

internal abstract class InvalidStateEvent(
    eventTag: String,
    message: String? = null,
    additionalData: String? = null
) : AnalyticsEvent(
    groupId = "compliance",
    eventId = "invalid-state",
    alwaysEnabled = true,
    data = additionalData,
    param1 = eventTag,
    param2 = message,
    immediate = true
)
