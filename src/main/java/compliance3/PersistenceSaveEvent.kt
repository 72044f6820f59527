/*
 * Reports a failed persistence write, tagged "pers-save-" plus the mode's value, with the
 * throwable's message and a JSON stack trace.
 */
package compliance3

import app.core.JsonSerializer
import com.ixtenix.compliance.core.analytics.StackTraceObj
import java.io.IOException

internal class PersistenceSaveEvent(
    persistenceMode: ErrorType,
    throwable: Throwable,
    jsonParser: JsonSerializer
) : InvalidStateEvent(
    eventTag = "pers-save-${persistenceMode.value}",
    message = throwable.message,
    additionalData = try {
        jsonParser.toJson2(StackTraceObj::class.java, StackTraceObj(throwable.stackTraceToString()))
    } catch (e: IOException) {
        null
    }
)
