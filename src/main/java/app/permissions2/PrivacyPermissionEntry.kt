package app.permissions2

import analytics2.AnalyticsEvent
import com.ixtenix.felis.permissions.Permission

/** Analytics: the player's answer to the system permission dialog (permission id, granted). */
class PrivacyPermissionEntry(permission: Permission, granted: Boolean) :
    AnalyticsEvent("permission", "system-result", param1 = permission.permission, param2 = granted.toString())
