// Part of the backend stand-in (see Backend.kt): the paths the app's core code calls.
package backend

object CoreRoutes {
    fun register() {
    }
}
