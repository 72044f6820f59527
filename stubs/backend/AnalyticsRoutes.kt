// Part of the backend stand-in (see Backend.kt): the paths the app's analytics code calls.
package backend

object AnalyticsRoutes {
    fun register() {
    }
}
