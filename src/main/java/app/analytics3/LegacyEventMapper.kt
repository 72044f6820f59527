/*
 * Turns a legacy JSON event string into an AnalyticsEvent, returning null when parsing fails.
 */
package app.analytics3

import analytics2.AnalyticsEvent
import app.provider2.LoggerHolder
import com.ixtenix.felis.core.analytics.LegacyAnalyticsEventJson
import javax.inject.Provider
import networking.JsonSerializer

/**
 * Class to map analytics events for Legacy Data
 */
class LegacyEventMapper(
    private val jsonParser: Provider<JsonSerializer>,
) {
    fun toEvent(jsonStr: String): AnalyticsEvent? {
        // The serializer comes from the provider on each call; any exception, such as one from a
        // malformed string, is caught and logged below.
        val result = runCatching {
            jsonParser.get().fromJson(LegacyAnalyticsEventJson::class.java, jsonStr)
        }
        result.exceptionOrNull()?.let {
            LoggerHolder.loggerInstance.warn("Could not parse legacy analytics event", it)
        }
        // Null both after an exception and when the parser itself returns null.
        val json = result.getOrNull() ?: return null
        // A missing rts falls back to the current time in milliseconds, and the ode flag is passed
        // inverted.
        return AnalyticsEvent(
            json.gid,
            json.eid,
            json.rts ?: System.currentTimeMillis(),
            json.res,
            !json.ode,
            json.usid,
            json.data,
            json.p1,
            json.p2,
            json.p3,
            json.p4,
            json.p5,
        )
    }
}
