/*
 * Default's values are milliseconds: doubling from 1000 gives waits of 1, 2, 4, 8, 16, 32, 64 s,
 * then the 120 s cap.
 */
package backoff

/**
 * How the wait between retries grows: it starts at initDelay and doubles up to maxDelay.
 */
interface BackoffStrategy {
    val initDelay: Long
    val maxDelay: Long

    /** One second, doubling up to two minutes, as a client's retry does when nothing else is set. */
    class Default : BackoffStrategy {
        override val initDelay = 1000L
        override val maxDelay = 120000L
    }
}
