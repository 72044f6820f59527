/*
 * Builds a new LocalNotificationController on each call from services held by the global
 * FelisComponent, which is found through ServiceLocator. A LocalNotificationScheduler is created
 * from the component's context and cache. The controller also receives the notification repository
 * and the cache.
 */
package app.di.activity

import app.localnotifications.LocalNotificationController
import app.localnotifications.LocalNotificationScheduler
import app.services2.FelisComponent
import felis.services.ServiceLocator
import dagger.internal.Factory

class ComponentServiceFactory : Factory<LocalNotificationController> {

    override fun get(): LocalNotificationController {
        return provideService()
    }

    object Holder {
        @JvmField val instance = ComponentServiceFactory()
    }

    companion object {
        @JvmStatic
        fun provideService(): LocalNotificationController {
            val felisComponent = ServiceLocator.getComponent() as FelisComponent
            val component = felisComponent
            // cache.get() is called twice, once for the scheduler and once for the controller; the
            // two share one cache only if that provider returns the same instance each time.
            return LocalNotificationController(
                LocalNotificationScheduler(component.context, component.cache.get()),
                component.notificationRepository,
                felisComponent.cache.get()
            )
        }
    }
}
