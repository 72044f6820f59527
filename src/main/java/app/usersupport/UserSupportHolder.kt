package app.usersupport

import app.support.ActivityScopedCache
import app.usersupport.component.UserSupportComponent

object UserSupportHolder {
    /**
     * One cache of support components, scoped per activity.
     */
    val listeners = ActivityScopedCache<UserSupportComponent>()
}
