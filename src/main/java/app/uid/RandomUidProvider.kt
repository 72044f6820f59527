/*
 * Generates a new UID on every call and tracks a GenerateEvent for it. The value is "felis-"
 * followed by a random UUID, 42 characters in all, and is never null.
 */
package app.uid

import analytics.Analytics
import app.provider2.LoggerHolder
import org.slf4j.MarkerFactory
import uid2.UidEvents.GenerateEvent
import java.util.UUID

/**
 * [UidProvider] implementation that creates a new random UID.
 */
class RandomUidProvider(private val analytics: Analytics) : UidProvider {

    private val logger = LoggerHolder.loggerInstance

    override suspend fun provideUid(): String {
        val uid = "felis-${UUID.randomUUID()}"
        analytics.track(GenerateEvent(uid = uid))
        MarkerFactory.getMarker("UID")
        return uid
    }

}
