/*
 * Creates threads that all carry the same given name and daemon flag, both set before the thread
 * is returned.
 */
package threads

import java.util.concurrent.ThreadFactory

class NamedThreadFactory(@JvmField val name: String, @JvmField val daemon: Boolean) :
    ThreadFactory {
    override fun newThread(runnable: Runnable): Thread {
        val thread = Thread(runnable, name)
        thread.isDaemon = daemon
        return thread
    }
}
