/*
 * Supplies the UID stored in the ".uid" file of the app's files directory, reading it on the
 * injected dispatcher. Reads hold the companion LOCK, which SaveUidCoroutine also holds while it
 * writes, so a read and a write of the file do not interleave.
 */
package app.uid

import android.content.Context
import analytics.Analytics
import app.provider2.LoggerHolder
import app.support.withSharedLock
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import org.slf4j.MarkerFactory
import uid2.UidEvents.LoadFailedEvent
import java.io.File

/**
 * [UidProvider] implementation that reads UID from a local file.
 */
class LocalFileUidProvider(
    internal val context: Context,
    internal val analytics: Analytics,
    private val dispatcher: CoroutineDispatcher
) : UidProvider {

    private val logger = LoggerHolder.loggerInstance

    companion object {
        /**
         * Used for synchronization when reading and writing the UID file.
         */
        internal val LOCK = Object()
    }

    override suspend fun provideUid(): String? {
        return withContext(dispatcher) {
            var error: Throwable? = null
            val uid = synchronized(LOCK) {
                val file = File(context.filesDir, ".uid")
                // A missing file is not treated as a failure: null is returned and no event is
                // tracked.
                if (!file.exists()) return@withContext null
                try {
                    file.inputStream().withSharedLock { it.reader().readText() }
                } catch (exception: Throwable) {
                    // The exception is kept so that it can be tracked after the lock is released.
                    error = exception
                    null
                }
            }
            // The literal text "null" counts as invalid content, as does an empty file.
            if (!uid.isNullOrEmpty() && uid != "null") {
                MarkerFactory.getMarker("UID")
                return@withContext uid
            }
            // If the read threw nothing, the event carries a generic "Invalid file content"
            // exception.
            val exception: Throwable = error ?: Exception("Invalid file content")
            analytics.track(LoadFailedEvent(exception))
            MarkerFactory.getMarker("UID")
            return@withContext null
        }
    }

}
