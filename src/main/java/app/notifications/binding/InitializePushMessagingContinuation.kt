/*
 * Holds the suspended state of NotificationBindingImpl.initializePushMessaging between resumptions
 * and passes itself back into that method when resumed.
 */
package app.notifications.binding

import com.ixtenix.engine.notifications.NotificationBindingImpl
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class InitializePushMessagingContinuation(
    private val outer: NotificationBindingImpl,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {
    var spilledValue: Any? = null
    var labelBits: Int = 0
    var resumeValue: Any? = null
    override fun invokeSuspend(result: Any?): Any? {
        // Stores the result, marks the call as a resumption and re-enters initializePushMessaging.
        resumeValue = result
        // OR with Integer.MIN_VALUE sets only bit 31 and keeps the lower bits. For example, 1
        // becomes 0x80000001.
        labelBits = labelBits or Integer.MIN_VALUE
        return outer.initializePushMessaging(this)
    }
}
