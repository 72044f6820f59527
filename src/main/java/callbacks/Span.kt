package callbacks

import spans.SpanTarget

/**
 * Span over the range from start to end; subclasses decide how to dispatch it.
 */
abstract class Span(@JvmField val start: Int, @JvmField val end: Int) {
    abstract fun dispatch(span: SpanTarget)
}
