/*
 * Reports a failed persistence read as an invalid-state event tagged with the mode's value,
 * carrying the throwable's message and its stack trace as JSON.
 */
package compliance3

import app.core.JsonSerializer
import com.ixtenix.compliance.core.analytics.StackTraceObj
import java.io.IOException

internal class PersistenceRetrieveEvent(
    persistenceMode: ErrorType,
    throwable: Throwable,
    jsonParser: JsonSerializer
): InvalidStateEvent(
    eventTag = "pers-retrieve-${persistenceMode.value}",
    message = throwable.message,
    additionalData = try {
        jsonParser.toJson2(StackTraceObj::class.java, StackTraceObj(throwable.stackTraceToString()))
    } catch (e: IOException) {
        null
    }
)
