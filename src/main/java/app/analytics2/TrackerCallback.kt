/*
 * Packs two unrelated callbacks into one Function1, chosen by caseIndex. The first constructor
 * makes invoke a suspend insert of an event into the DAO with an overflow limit. The second makes
 * invoke fold a navigation result into a shared boolean. The fields are typed Any and cast back in
 * invoke, so each case only works with the pairing its constructor sets.
 */
package app.analytics2

import kotlin.jvm.internal.Ref
import app.navigation.NavigationResult
import com.ixtenix.felis.core.analytics.tracker.o7.O7AnalyticsEvent
import com.ixtenix.felis.core.analytics.tracker.o7.O7AnalyticsEventsDaoImpl
import com.ixtenix.felis.navigation.Navigation
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

class TrackerCallback private constructor(
    private val caseIndex: Int,
    private val sequence: Int,
    private val handled: Any,
    private val result: Any
) : Function1<Any?, Any?> {

    constructor(
        dao: O7AnalyticsEventsDaoImpl,
        event: O7AnalyticsEvent,
        limit: Int
    ) : this(caseIndex = 0, sequence = limit, handled = dao, result = event)

    constructor(
        handled: Ref.BooleanRef,
        limit: Int,
        result: NavigationResult
    ) : this(caseIndex = 1, sequence = limit, handled = handled, result = result)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?): Any? = when (caseIndex) {
        // the argument is the continuation of the suspended caller
        0 -> suspend {
            (handled as O7AnalyticsEventsDaoImpl).insertWithOverflow(
                result as O7AnalyticsEvent,
                sequence
            )
        }.startCoroutineUninterceptedOrReturn(value as Continuation<Unit>)
        else -> {
            (handled as Ref.BooleanRef).apply {
                // Because || short-circuits, once element is true the listener is not called at
                // all. Otherwise the Int passed as limit becomes onActivityResult's first
                // argument.
                element = element || (value as Navigation.ResultListener).onActivityResult(
                    sequence,
                    (result as NavigationResult).resultCode,
                    result.data
                )
            }
            Unit
        }
    }
}
