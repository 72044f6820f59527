/*
 * Always-enabled iap analytics event carrying a developer error's trigger and data.
 */
package billing

import analytics2.AnalyticsEvent

class DeveloperErrorEvent(trigger: String, data: String) :
    AnalyticsEvent(
        groupId = "iap",
        eventId = "developer-error",
        alwaysEnabled = true,
        param2 = data,
        param1 = trigger
    )
