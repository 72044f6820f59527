/*
 * Each iteration runs a new ServiceLoader lookup, so implementations are found and instantiated
 * again on every pass, and none are cached.
 */
package providers

import com.ixtenix.felis.pushnotifications.PushNotifications
import java.util.ServiceLoader

/** The push modules on the class path, named in META-INF/services. */
object PushNotificationsProviders : Iterable<PushNotifications> {
    override fun iterator(): Iterator<PushNotifications> =
        ServiceLoader.load(PushNotifications::class.java, PushNotifications::class.java.classLoader).iterator()
}
