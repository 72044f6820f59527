/*
 * Builds analytics events for uid loading, reads from other apps, generation, saving and changes.
 * All of them use the "uid" category with alwaysEnabled set. Each nested class fixes one action
 * name and maps its arguments onto the data, param2 and param5 fields, and the failure events put
 * stack traces into data.
 */
package uid2

import analytics2.AnalyticsEvent

object UidEvents {
    /**
     * Labels a provider with its step. For example, ("p", 2, false) gives "p (step 2)", while
     * ("p", 2, true) gives "p (last step)" and drops the number.
     */
    private fun addStep(base: String, step: Int, isLast: Boolean): String {
        return if (isLast) "$base (last step)" else "$base (step $step)"
    }

    class LoadFailedEvent(exception: Throwable) : AnalyticsEvent("uid", "load-failed", alwaysEnabled = true, data = exception.stackTraceToString())

    class FromO7AppEvent(appId: String, provider: String, secondary: Int, isLast: Boolean) : AnalyticsEvent("uid", "from-o7-app", alwaysEnabled = true, param2 = appId, param5 = addStep(provider, secondary, isLast))

    class FromO7AppTimeoutEvent(appId: String, provider: String, message: String, secondary: Int, isLast: Boolean) : AnalyticsEvent("uid", "from-o7-app-timeout", alwaysEnabled = true, data = message, param2 = appId, param5 = addStep(provider, secondary, isLast))

    /**
     * data joins the payload and the trace with a colon. A null payload becomes "null" through
     * string concatenation, and a null throwable leaves the trace empty, so payload "x" gives
     * "x:".
     */
    class FromO7AppFailedEvent(appId: String, provider: String, valuePayload: String?, ex: Throwable?, secondary: Int, isLast: Boolean) : AnalyticsEvent("uid", "from-o7-app-failed", alwaysEnabled = true, data = valuePayload + ":" + (ex?.stackTraceToString() ?: ""), param2 = appId, param5 = addStep(provider, secondary, isLast))

    /** The failed uid read under the name and parameter names the intent file reader uses (same event). */
    fun FromOtherAppFailedEvent(appId: String, provider: String, errorDescription: String?, exception: Throwable?, attempt: Int, logEnabled: Boolean) =
        FromO7AppFailedEvent(appId, provider, errorDescription, exception, attempt, logEnabled)

    class GenerateEvent(uid: String) : AnalyticsEvent("uid", "generate", alwaysEnabled = true, param2 = uid)

    class SaveEvent(uid: String) : AnalyticsEvent("uid", "save", alwaysEnabled = true, param2 = uid)

    class SaveFailedEvent(uid: String, exception: Throwable) : AnalyticsEvent("uid", "save-failed", alwaysEnabled = true, data = exception.stackTraceToString(), param2 = uid)

    /**
     * param2 holds the newly generated uid and param5 holds the previous one.
     */
    class UidChangedEvent(generatedUid: String, oldUid: String) : AnalyticsEvent("uid", "change", alwaysEnabled = true, param2 = generatedUid, param5 = oldUid)
}
