/*
 * Two overloads: one wraps a Kotlin lambda in a Runnable, the other is a static for Java.
 */
package threading

import app.news.FileUtils

/** Runs a block later on the main thread (always posted, also from the main thread). */
object MainThread {
    fun post(block: () -> Unit) = FileUtils.runOnMainThread(Runnable(block))
    @JvmStatic fun post(runnable: Runnable) = FileUtils.runOnMainThread(runnable)
}
