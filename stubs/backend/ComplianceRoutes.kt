// Part of the backend stand-in (see Backend.kt): the paths the app's compliance code calls.
package backend

object ComplianceRoutes {
    fun register() {
    }
}
