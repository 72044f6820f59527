/*
 * A coroutine body that invoke runs on a fresh instance made by create. It collects the
 * enabled-state flow of the push notifications proxy and passes each Boolean to the binding.
 */
package app.notifications.binding

import com.ixtenix.engine.notifications.NotificationBindingImpl
import com.ixtenix.felis.pushnotifications.PushNotificationsProxy
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

/**
 * Forwards every push notification enabled state to [NotificationBindingImpl].
 * Returns without suspending when push notifications are unavailable.
 */
class PushMessagingInitializer(private val binding: NotificationBindingImpl, completion: Continuation<Any?>?) : SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<Unit>, Any?> {
    /**
     * The scope p1 is not used. create receives Unit and only the completion matters.
     */
    override operator fun invoke(p1: CoroutineScope, p2: Continuation<Unit>): Any? = create(Unit, p2).invokeSuspend(Unit)
    override fun create(value: Any?, completion: Continuation<*>): PushMessagingInitializer = PushMessagingInitializer(binding, completion as Continuation<Any?>)
    /**
     * If the proxy or its flow is null, this returns Unit at once. Otherwise collect suspends for
     * as long as the flow keeps emitting.
     */
    override fun invokeSuspend(result: Any?): Any? = PushNotificationsProxy.pushNotifications?.observeEnabled()?.collect(PushAvailabilityCollector(binding)) ?: Unit
    private class PushAvailabilityCollector(private val binding: NotificationBindingImpl) : FlowCollector<Boolean> {
        override suspend fun emit(value: Boolean) {
            binding.setSubscribedToPushNotifications(value)
        }
    }
}
