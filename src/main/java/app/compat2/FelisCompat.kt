package app.compat2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlin.time.Duration.Companion.seconds

/**
 * Runs a suspend block on the current thread, blocking until it finishes or 2 seconds pass.
 */
fun <T> runBlockingWithTimeout(block: suspend CoroutineScope.() -> T): T =
    runBlocking { withTimeout(2.seconds, block) }
