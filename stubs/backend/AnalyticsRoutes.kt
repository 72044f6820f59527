// Part of the backend stand-in (see Backend.kt): the paths the app's analytics code calls.
package backend

import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

object AnalyticsRoutes {
    private val eventsAdapter = Moshi.Builder().build()
        .adapter<List<Map<String, Any?>>>(Types.newParameterizedType(List::class.java, Map::class.java))

    /** Signed requests carry the signature "s" and its timestamp "t" as query parameters. */
    private fun isSigned(request: Backend.Request): Boolean {
        val signature = request.query["s"]
        val timestamp = request.query["t"]
        return !signature.isNullOrEmpty() && timestamp?.toLongOrNull() != null
    }

    fun register() {
        // Batched first-party events: a JSON list of events, each with its group "gid" and event "eid".
        Backend.route("POST", "/rest/data/v3/events") { request ->
            if (!isSigned(request)) return@route Backend.Response(401, "{\"error\":\"unsigned\"}")
            val events = runCatching { eventsAdapter.fromJson(request.text) }.getOrNull()
            if (events == null || events.any { it["gid"] !is String || it["eid"] !is String }) {
                return@route Backend.Response(400, "{\"error\":\"bad events\"}")
            }
            Backend.Response(200, "{\"accepted\":${events.size}}")
        }
        // Heartbeat: one per session, with the reporting id "rId" and advertising id "adId".
        Backend.route("POST", "/rest/data/v3/heartbeat-event") { request ->
            if (!isSigned(request)) return@route Backend.Response(401, "{\"error\":\"unsigned\"}")
            Backend.Response(200, "{\"rId\":\"${request.query["rId"].orEmpty()}\"}")
        }
    }
}
