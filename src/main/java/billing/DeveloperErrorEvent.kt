package billing

import analytics2.AnalyticsEvent

/**
 * Category iap, action developer-error; the billing debug message is the label.
 */
class DeveloperErrorEvent(trigger: String, data: String) :
    AnalyticsEvent(
        category = "iap",
        action = "developer-error",
        abTest = true,
        label = data,
        trigger = trigger
    )
