// Part of the backend stand-in (see Backend.kt): the paths the app's ads code calls.
package backend

object AdsRoutes {
    fun register() {
    }
}
