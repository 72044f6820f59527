// Part of the backend stand-in (see Backend.kt): the paths the app's core code calls.
// - POST /rest/talkingFriends/v5: the remote config document. Its fixed part is the small document below; the rest
//   is computed from the request (server time, first install from "lU", the uid query, this server's own URL, the
//   user's placement flags from the country, the cross-promo news "pc" with creatives on this server's /promo/creative/,
//   a pending support message for a user the support team answered).
//   A signed request ("s", "t") must carry sha256(uid + t + remote-config magic) or is refused with 403.
// - GET /rest/connectivity-test: the URL the config names for the connectivity test; answers what it was asked.
// - GET /videogallery/: the web video gallery page the config names ("vGU"; "o7internal" in it picks the web view
//   gallery); lists what it was asked.
package backend

import com.squareup.moshi.Moshi
import java.security.MessageDigest
import java.util.UUID

object CoreRoutes {
    private val json = Moshi.Builder().build().adapter(Any::class.java)

    fun register() {
        Backend.route("POST", "/rest/talkingFriends/v5") { request ->
            if (signed(request)) Backend.Response(200, json.toJson(config(request)))
            else Backend.Response(403, "{\"error\":\"bad signature\"}")
        }
        Backend.route("GET", "/rest/connectivity-test") { request ->
            Backend.Response(200, json.toJson(mapOf("path" to request.path, "query" to request.query, "time" to System.currentTimeMillis())))
        }
        Backend.route("GET", "/videogallery/") { request ->
            val params = request.query.entries.joinToString("") { "<li>${it.key}: ${it.value}</li>" }
            Backend.Response(200, "<html><body><h1>Videos</h1><ul>$params</ul></body></html>", "text/html")
        }
    }

    private fun signed(request: Backend.Request): Boolean {
        val signature = request.query["s"] ?: return true
        val text = request.query["u"].orEmpty() + request.query["t"].orEmpty() + "local-remote-config"
        val digest = MessageDigest.getInstance("SHA-256").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
        return signature == digest
    }

    private fun news(name: String, time: Long): Map<String, Any?> {
        fun image(kind: String, size: String) = Backend.url + "/promo/creative/$name-$kind.png?$size"
        val creative = mapOf("id" to "$name-1", "ts" to time, "bckImgUrl" to image("background", "w=16&h=9"),
            "clkUrl" to image("click", "w=1&h=1"), "impUrl" to image("impression", "w=1&h=1"), "btIU" to image("button", "w=4&h=4"))
        return mapOf("id" to "$name-news", "creatives" to listOf(creative))
    }

    private fun config(request: Backend.Request): Map<String, Any?> {
        val body = json.fromJson(request.text.ifEmpty { "{}" }) as? Map<*, *>
        val installedApps = (body?.get("iAs") as? List<*>).orEmpty()
        val uid = request.query["u"]
        val country = ((body?.get("uD") as? Map<*, *>)?.get("cC") as? String) ?: request.query["cCF"]
        val time = System.currentTimeMillis()
        return mapOf(
            "gts" to time,
            "firstInstall" to (request.query["lU"] ?: "0").let { it == "0" },
            // A request without a uid gets one made by the backend.
            "generatedUid" to if (uid.isNullOrEmpty() || uid == "null") UUID.randomUUID().toString() else null,
            "clientCountryCode" to (request.query["cCF"] ?: "ZZ"),
            "reportingId" to "reporting-$uid",
            "activeEventGroups" to listOf("session-devel", "uid"),
            "h" to false,
            "sDL" to mapOf("bUs" to listOf(Backend.url)),
            "cT" to mapOf("us" to listOf(Backend.url + "/rest/connectivity-test")),
            // The user's country: the one the user chose, else the client's ("cCF"; "lC" is the language tag). COPPA (a US
            // rule) is on for a user in the US.
            "uD" to mapOf("iPU" to false, "cC" to country, "pl" to mapOf("AreCoppaEnabled" to (country == "US"))),
            "pnp" to Backend.url + "/push/",
            "vGU" to Backend.url + "/videogallery/?source=o7internal",
            "uSD" to mapOf("url" to Backend.url + "/support", "cFU" to Backend.url + "/support/contact", "nM" to (uid in FeatureRoutes.supportReplies)),
            // Cross-promo: the offer wall off ("gWC" must be there), one campaign each for the manual news ("gC") and
            // the auto news ("nC"), dated by this config; the creatives' images are served by /promo/creative/.
            "pc" to mapOf("gWC" to mapOf("gWE" to false), "gC" to news("manual", time), "nC" to news("auto", time)),
            "eAs" to installedApps.mapNotNull { (it as? Map<*, *>)?.get("id") }.map { mapOf("id" to it) },
        )
    }
}
