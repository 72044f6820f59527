/*
 * Runs a block while holding a lock on the stream's file channel. Input streams take a shared lock
 * and output streams an exclusive one. The lock is released in finally, and a failing release is
 * ignored.
 */
package app.support

import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.nio.channels.FileLock

internal inline fun <T : Any> FileInputStream.withSharedLock(delegate: (InputStream) -> T): T {
    var lock: FileLock? = null
    try {
        // Position 0 and length Long.MAX_VALUE cover the whole file, however large.
        lock = channel.lock(0, Long.MAX_VALUE, true)
        return delegate(this)
    } finally {
        runCatching { lock?.release() }
    }
}

internal inline fun <T : Any> FileOutputStream.withExclusiveLock(delegate: (OutputStream) -> T): T {
    var lock: FileLock? = null
    try {
        lock = channel.lock()
        return delegate(this)
    } finally {
        runCatching { lock?.release() }
    }
}
