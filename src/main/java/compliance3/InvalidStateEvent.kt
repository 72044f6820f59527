package compliance3

import analytics2.AnalyticsEvent

/**
 * Shared base for invalid-state reports: the tag goes into id and the message into typeId, always
 * internal and sent immediately.
 */
internal abstract class InvalidStateEvent(
    eventTag: String,
    message: String? = null,
    additionalData: String? = null
) : AnalyticsEvent(
    category = "compliance",
    name = "invalid-state",
    internal = true,
    additionalData = additionalData,
    id = eventTag,
    typeId = message,
    reportImmediately = true
)
