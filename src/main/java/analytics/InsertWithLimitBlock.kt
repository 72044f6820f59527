package analytics

import com.ixtenix.felis.core.analytics.tracker.o7.O7AnalyticsEvent
import com.ixtenix.felis.core.analytics.tracker.o7.O7AnalyticsEventsDaoImpl
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

/**
 * The transaction block of O7AnalyticsEventsDaoImpl.insertWithLimit: inserts the event with the row
 * limit as the overflow bound; the argument is the continuation of the suspended caller.
 */
class InsertWithLimitBlock(
    private val dao: O7AnalyticsEventsDaoImpl,
    private val event: O7AnalyticsEvent,
    private val limit: Int,
) : Function1<Any?, Any?> {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?): Any? = suspend {
        dao.insertWithOverflow(event, limit)
    }.startCoroutineUninterceptedOrReturn(value as Continuation<Unit>)
}
