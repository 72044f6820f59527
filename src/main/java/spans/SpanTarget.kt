package spans

/**
 * What a span is dispatched to (callbacks.Span.dispatch) and a callback handles (callbacks.Callback.handle); the
 * first commit names only the type, no member of it.
 */
interface SpanTarget
