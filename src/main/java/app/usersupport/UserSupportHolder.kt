package app.usersupport

import app.support.ActivityScopedCache
import app.usersupport.component.UserSupportComponent
import app.velnolor.UserSupportDialogHost
import androidx.fragment.app.FragmentActivity

object UserSupportHolder {
    /**
     * One cache of support components, scoped per activity.
     */
    val listeners = ActivityScopedCache<UserSupportComponent>()

    /** The activity graph's entry: the activity's component, made from [factory]'s host the first time. */
    val instance = Components(listeners)

    class Components(private val cache: ActivityScopedCache<UserSupportComponent>) {
        fun create(activity: FragmentActivity, factory: () -> Any): UserSupportComponent =
            cache.getOrCreate(activity) { UserSupportComponent(factory() as UserSupportDialogHost) }
    }
}
