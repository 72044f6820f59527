// Stand-in for the maker's backend (no real service): one small HTTP server on this machine (loopback) that serves
// the paths the app calls and computes its answers from the request. It listens on the port of the system property
// "backend.url" (set by the build for tests and the start); the app's backend hosts point there by the same setting.
// Each area registers its paths in its own *Routes.kt file beside this one.
package backend

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URI
import java.net.URLDecoder
import java.util.concurrent.CopyOnWriteArrayList

object Backend {

    class Request(
        val method: String,
        val path: String,
        val query: Map<String, String>,
        val headers: Map<String, List<String>>,
        val body: ByteArray,
    ) {
        val text: String get() = String(body, Charsets.UTF_8)
        fun header(name: String): String? = headers.entries.firstOrNull { it.key.equals(name, true) }?.value?.firstOrNull()
    }

    class Response(val status: Int, val body: ByteArray, val contentType: String = "application/json") {
        constructor(status: Int, text: String, contentType: String = "application/json") :
            this(status, text.toByteArray(Charsets.UTF_8), contentType)
    }

    fun interface Handler {
        fun handle(request: Request): Response
    }

    private class Route(val method: String, val pathPrefix: String, val handler: Handler)

    private val routes = CopyOnWriteArrayList<Route>()

    /** What the app sent, in order. */
    val requests = CopyOnWriteArrayList<Request>()

    private var server: HttpServer? = null

    /** Base URL of the stand-in, from the "backend.url" setting. */
    val url: String get() = System.getProperty("backend.url", "http://127.0.0.1:18080").trimEnd('/')

    fun route(method: String, pathPrefix: String, handler: Handler) {
        routes += Route(method, pathPrefix, handler)
    }

    /** Starts the server once and registers every area's paths. */
    @Synchronized
    fun start(): String {
        if (server != null) return url
        listOf<() -> Unit>(
            CoreRoutes::register,
            AnalyticsRoutes::register,
            ComplianceRoutes::register,
            BillingRoutes::register,
            AdsRoutes::register,
            FeatureRoutes::register,
        ).forEach { it() }
        val uri = URI(url)
        val http = HttpServer.create(InetSocketAddress(uri.host, uri.port), 0)
        http.createContext("/") { exchange ->
            val query = exchange.requestURI.rawQuery.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
                val parts = it.split('=', limit = 2)
                URLDecoder.decode(parts[0], "UTF-8") to URLDecoder.decode(parts.getOrElse(1) { "" }, "UTF-8")
            }
            val request = Request(
                exchange.requestMethod,
                exchange.requestURI.path,
                query,
                exchange.requestHeaders.toMap(),
                exchange.requestBody.readBytes(),
            )
            requests += request
            val route = routes.filter { (it.method == request.method || it.method == "*") && request.path.startsWith(it.pathPrefix) }
                .maxByOrNull { it.pathPrefix.length }
            val response = route?.handler?.handle(request) ?: Response(404, "{\"error\":\"no such path\"}")
            println("[backend] ${request.method} ${request.path} -> ${response.status}")
            exchange.responseHeaders.add("Content-Type", response.contentType)
            exchange.sendResponseHeaders(response.status, if (response.body.isEmpty()) -1 else response.body.size.toLong())
            exchange.responseBody.use { it.write(response.body) }
        }
        http.start()
        server = http
        return url
    }
}
