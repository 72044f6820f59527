package uid2

import analytics2.AnalyticsEvent
import networking.ErrorUtils

object UidEvents {
    private fun addStep(base: String, n: Int, b: Boolean): String {
        // A last step is labelled "(last step)" instead of its number, e.g. provider "x", step 2
        // gives "x (step 2)".
        return if (b) "$base (last step)" else "$base (step $n)"
    }

    class LoadFailedEvent(exception: Throwable) : AnalyticsEvent("uid", "load-failed", important = true, message = ErrorUtils.stackTraceString(exception))

    class FromO7AppEvent(appId: String, provider: String, secondary: Int, isLast: Boolean) : AnalyticsEvent("uid", "from-o7-app", important = true, value = appId, extra = addStep(provider, secondary, isLast))

    class FromO7AppTimeoutEvent(appId: String, provider: String, message: String, secondary: Int, isLast: Boolean) : AnalyticsEvent("uid", "from-o7-app-timeout", important = true, message = message, value = appId, extra = addStep(provider, secondary, isLast))

    /**
     * A null payload is concatenated as the text "null", so the message always has a
     * "payload:trace" form.
     */
    class FromO7AppFailedEvent(appId: String, provider: String, valuePayload: String?, ex: Throwable?, secondary: Int, isLast: Boolean) : AnalyticsEvent("uid", "from-o7-app-failed", important = true, message = valuePayload + ":" + ErrorUtils.stackTraceString(ex), value = appId, extra = addStep(provider, secondary, isLast))

    class GenerateEvent(uid: String) : AnalyticsEvent("uid", "generate", important = true, value = uid)

    class SaveEvent(uid: String) : AnalyticsEvent("uid", "save", important = true, value = uid)

    class SaveFailedEvent(uid: String, exception: Throwable) : AnalyticsEvent("uid", "save-failed", important = true, message = ErrorUtils.stackTraceString(exception), value = uid)

    /**
     * The new uid goes in value and the previous uid in extra.
     */
    class UidChangedEvent(generatedUid: String, oldUid: String) : AnalyticsEvent("uid", "change", important = true, value = generatedUid, extra = oldUid)
}
