// Part of the backend stand-in (see Backend.kt): the paths the app's feature code calls.
// Push registration (/push/<deviceId>, the config's privacy.pushNotificationProvider points here), user data
// deletion (/rest/apps/appUsers) and the user support page (/support/).
package backend

import java.util.concurrent.ConcurrentHashMap

object FeatureRoutes {

    /** Push registrations: device id -> token (topic) it registered. */
    val pushRegistrations = ConcurrentHashMap<String, String>()

    /** Users the support team has answered (a test's own call adds one): the config tells them a message is pending ("nM"). */
    val supportReplies = ConcurrentHashMap.newKeySet<String>()

    /** Users whose data the app asked to delete. */
    val deletedUsers = ConcurrentHashMap.newKeySet<String>()

    private val tokenField = Regex("\"token\"\\s*:\\s*\"([^\"]*)\"")

    fun register() {
        Backend.route("POST", "/push/") { request ->
            val deviceId = request.path.removePrefix("/push/")
            val token = tokenField.find(request.text)?.groupValues?.get(1)
            if (deviceId.isEmpty() || token.isNullOrEmpty()) {
                Backend.Response(400, "{\"error\":\"device id and token needed\"}")
            } else {
                pushRegistrations[deviceId] = token
                Backend.Response(200, "{\"deviceId\":\"$deviceId\",\"registered\":true}")
            }
        }
        Backend.route("DELETE", "/push/") { request ->
            val deviceId = request.path.removePrefix("/push/")
            if (pushRegistrations.remove(deviceId) == null) {
                Backend.Response(404, "{\"error\":\"device not registered\"}")
            } else {
                Backend.Response(200, "{\"deviceId\":\"$deviceId\",\"registered\":false}")
            }
        }
        Backend.route("DELETE", "/rest/apps/appUsers") { request ->
            val uid = request.query["uid"]
            if (uid.isNullOrEmpty()) {
                Backend.Response(400, "{\"error\":\"uid needed\"}")
            } else {
                deletedUsers += uid
                Backend.Response(200, "{\"uid\":\"$uid\",\"deleted\":true}")
            }
        }
        Backend.route("GET", "/support/") { request ->
            val params = request.query.entries.joinToString("") { "<li>${it.key}: ${it.value}</li>" }
            Backend.Response(200, "<html><body><h1>Support</h1><ul>$params</ul></body></html>", "text/html")
        }
    }
}
