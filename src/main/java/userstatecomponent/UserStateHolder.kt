/*
 * Keeps user-state components in a process-wide cache keyed by activity and hands creation out
 * through a small wrapper.
 */
package userstatecomponent

import androidx.fragment.app.FragmentActivity
import app.support.ActivityScopedCache
import userstate.UserStateComponent

object UserStateHolder {
    /**
     * One user-state component per activity.
     */
    private val components = ActivityScopedCache<UserStateComponent>()

    /** The activity graph's entry: the activity's component, made by [factory] the first time. */
    val instance = Components(components)

    class Components(private val cache: ActivityScopedCache<UserStateComponent>) {
        // The factory's result is cast, so null or any other type throws when the cache calls it.
        fun create(activity: FragmentActivity, factory: () -> Any?): UserStateComponent =
            cache.getOrCreate(activity) { factory() as UserStateComponent }
    }
}
