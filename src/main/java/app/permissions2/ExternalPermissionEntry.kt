package app.permissions2

import analytics2.AnalyticsEvent

/** Analytics: the player's answer to a feature's permission request at start. */
class ExternalPermissionEntry(permission: String, granted: Boolean) :
    AnalyticsEvent("permission", "external-result", param1 = permission, param2 = granted.toString())
