/*
 * Delegates thread creation to another factory, then renames each thread with a fixed prefix, the
 * given name and a counter that starts at zero.
 */
package app.support

import java.util.Locale
import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicLong

class NamedThreadFactory(name: String, private val backingThreadFactory: ThreadFactory) : ThreadFactory {
    private val nameFormat = "felis-" + name + "-%d"
    private val threadCount = AtomicLong()

    override fun newThread(runnable: Runnable?): Thread {
        val thread = backingThreadFactory.newThread(runnable)
        // Locale.ROOT keeps the digits ASCII; for example, name "io" yields felis-io-0, then
        // felis-io-1.
        thread.name = String.format(Locale.ROOT, nameFormat, threadCount.getAndIncrement())
        return thread
    }
}
