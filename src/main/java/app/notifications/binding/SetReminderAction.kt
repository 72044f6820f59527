/*
 * A coroutine body that schedules one local notification. It picks a channel, takes an id from
 * RetrieveAndIncrementNotificationCount run in the repository's scope context, logs, and then
 * hands a NotificationData of type "local" to the binding's localNotifications.
 */
package app.notifications.binding

import app.notification.RetrieveAndIncrementNotificationCount
import app.provider2.LoggerHolder
import felis.services.ServiceLocator
import com.ixtenix.engine.notifications.NotificationBindingImpl
import com.ixtenix.felis.core.notifications.NotificationData
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext
import org.slf4j.MarkerFactory

class SetReminderAction(
    private val useTfChannel: Boolean,
    private val text: String,
    private val title: String,
    private val category: String,
    private val triggerTime: Long,
    private val binding: NotificationBindingImpl,
    private val interval: Long,
    completion: Continuation<Any?>?,
) : SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<Unit>, Any?> {
    /**
     * create ignores the scope value and copies every constructor field into a new instance, so
     * each run starts from the same inputs.
     */
    override operator fun invoke(p1: CoroutineScope, p2: Continuation<Unit>): Any? = create(p1, p2).invokeSuspend(Unit)
    override fun create(value: Any?, completion: Continuation<*>): SetReminderAction =
        SetReminderAction(useTfChannel, text, title, category, triggerTime, binding, interval, completion as Continuation<Any?>)
    override fun invokeSuspend(result: Any?): Any? {
        // Only the TF channel is named explicitly. Otherwise null is passed as the channel.
        val channelName = if (useTfChannel) NotificationData.TF_NOTIFICATION_CHANNEL else null
        val repository = ServiceLocator.getNotificationRepository()
        // Suspends until the counter block finishes in the repository's scope context, and its
        // result becomes the notification id.
        val reminderId = withContext(repository.scope, RetrieveAndIncrementNotificationCount(repository, null))
        LoggerHolder.getLogger().debug(MarkerFactory.getMarker("Notifications"), "Setting local reminder")
        // triggerTime and interval are passed through unchanged.
        binding.localNotifications.setNotification(
            NotificationData(reminderId, title, category, triggerTime, interval, text, channel = channelName, type = "local")
        )
        return Unit
    }
}
