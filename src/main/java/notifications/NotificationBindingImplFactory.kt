/*
 * A Dagger factory whose get() reads all six providers each time and passes their values, in
 * declaration order, to a new NotificationBindingImpl, so nothing is cached here.
 */
package notifications

import androidx.fragment.app.FragmentActivity
import analytics.Analytics
import com.ixtenix.engine.notifications.NotificationBindingImpl
import dagger.internal.Factory
import javax.inject.Provider
import kotlinx.coroutines.CoroutineScope
import messaging.EngineMessenger
import networking.JsonSerializer
import app.localnotifications.LocalNotificationController

/**
 * Builds a new push and reminder binding on each get(). Analytics, the JSON serializer and the scope come from
 * the app graph's untyped factories.
 */
internal class NotificationBindingImplFactory(
    private val activityProvider: Provider<FragmentActivity>,
    private val engineMessengerProvider: Provider<EngineMessenger>,
    private val analyticsProvider: Provider<*>,
    private val jsonParserProvider: Provider<*>,
    private val localNotificationsProvider: Provider<LocalNotificationController>,
    private val scopeProvider: Provider<*>,
) : Factory<NotificationBindingImpl> {
    /**
     * The analytics, JSON and scope providers are untyped, so their values are cast to Analytics,
     * JsonSerializer and CoroutineScope here. A mismatched binding therefore fails with
     * ClassCastException only when get() runs, not when the graph is built.
     */
    override fun get(): NotificationBindingImpl = NotificationBindingImpl(
        activityProvider.get(),
        engineMessengerProvider.get(),
        analyticsProvider.get() as Analytics,
        jsonParserProvider.get() as JsonSerializer,
        localNotificationsProvider.get(),
        scopeProvider.get() as CoroutineScope,
    )
}
