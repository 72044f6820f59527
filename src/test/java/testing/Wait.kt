/*
 * Polling helpers that alternate running the main looper's pending work with short real sleeps.
 * The sleeps let work finishing on background threads post results, which the next turn then
 * handles.
 */
package testing

import android.os.Looper
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** Runs the main looper until the condition holds, for up to five seconds, then asserts it. */
fun waitFor(condition: () -> Boolean) {
    // The limit is 5000 ms of wall-clock time. The condition is read once more after the loop, so
    // it must be cheap to re-evaluate and must have no side effect that matters.
    val end = System.currentTimeMillis() + 5000
    while (!condition() && System.currentTimeMillis() < end) {
        // idle runs only the tasks already due, without moving the looper's clock forward.
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
    assertTrue(condition())
}

/** Runs the main looper until the condition holds, at most `tries` times 50 ms; the caller asserts what it needs. */
fun awaitMain(tries: Int, condition: () -> Boolean) {
    // For example, 400 tries sleep at most 400 × 50 ms, about 20 s, plus the time the looper work
    // takes.
    repeat(tries) {
        ShadowLooper.idleMainLooper()
        // Returns as soon as the condition holds after a turn, skipping the sleep. After the last
        // try it returns without failing.
        if (condition()) return
        Thread.sleep(50)
    }
}
