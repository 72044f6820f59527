/*
 * Builds one of two objects for a host activity when it is invoked as a function. Kind 0 finds
 * LargeScreenService implementations through ServiceLoader, loads each one with the activity, and
 * returns the single one or null. Any other kind returns a new UserStateProvider built from the
 * AppServices instance and the activity.
 */
package largescreen

import app.dispatch.HostActivity
import app.services2.AppServices
import java.util.ServiceLoader
import userstate.UserStateProvider

class ActivityServiceFactory(
    private val activity: HostActivity,
    private val kind: Int,
) : () -> Any?{
    override fun invoke(): Any? {
        return when (kind) {
            0 -> {
                val implementations = ServiceLoader
                    .load(LargeScreenService::class.java, LargeScreenService::class.java.classLoader)
                    .map {
                        it.apply {
                            load(
                                value = activity,
                            )
                        }
                    }
                // Every implementation found has already been loaded with the activity before this
                // check throws on a second one.
                check(implementations.size <= 1) {
                    "Multiple implementations available when expecting only one for: '${LargeScreenService::class.java.name}'"
                }
                implementations.firstOrNull()
            }
            else -> {
                UserStateProvider(
                    AppServices.getInstance(),
                    activity,
                    null,
                )
            }
        }
    }
}
