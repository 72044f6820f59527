/*
 * Bridges a suspend call into a plain Function1 whose argument is a continuation. invoke starts
 * the suspend block on the current thread without dispatch. It returns the block's result, or the
 * suspension marker when the block suspends.
 */
package tasks

import com.ixtenix.felis.core.analytics.tracker.o7.O7AnalyticsEventsDaoImpl
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

/**
 * The transaction block of O7AnalyticsEventsDaoImpl.runTransaction: runs sendEventsBatch with the
 * caller's block; the argument is the continuation of the suspended caller. The DAO names its
 * transaction blocks by index; 2 (this one) is the only one it passes.
 */
class IndexedTask(
    private val dao: O7AnalyticsEventsDaoImpl,
    private val block: Function1<*, *>,
    @Suppress("unused") private val index: Int,
) : Function1<Any?, Any?> {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?): Any? = suspend {
        // The cast does not check the block's List<Int> result type.
        dao.sendEventsBatch(block as suspend () -> List<Int>)
    }.startCoroutineUninterceptedOrReturn(value as Continuation<Unit>)
}
