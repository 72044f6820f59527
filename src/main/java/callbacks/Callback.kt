package callbacks

import spans.SpanTarget

/**
 * Receives a span target that a callback is asked to handle.
 */
interface Callback {
    fun handle(span: SpanTarget)
}
