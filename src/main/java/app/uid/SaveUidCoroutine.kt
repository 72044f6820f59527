/*
 * Writes a UID to the ".uid" file that LocalFileUidProvider reads, replacing any earlier contents,
 * while holding the same LOCK.
 */
package app.uid

import app.support.withExclusiveLock
import org.slf4j.MarkerFactory
import uid2.UidEvents.SaveEvent
import uid2.UidEvents.SaveFailedEvent
import java.io.File

internal class SaveUidCoroutine(
    private val provider: LocalFileUidProvider,
    private val uid: String
) {

    fun save() {
        try {
            synchronized(LocalFileUidProvider.LOCK) {
                File(provider.context.filesDir, ".uid").outputStream().withExclusiveLock { it.write(uid.toByteArray()) }
            }
        } catch (exception: Throwable) {
            // Any failure while opening or writing the file tracks SaveFailedEvent and returns
            // before SaveEvent is tracked.
            MarkerFactory.getMarker("UID")
            provider.analytics.track(SaveFailedEvent(uid = uid, exception = exception))
            return
        }
        provider.analytics.track(SaveEvent(uid = uid))
    }

}
