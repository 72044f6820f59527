// Part of the backend stand-in (see Backend.kt): the paths the app's feature code calls.
package backend

object FeatureRoutes {
    fun register() {
    }
}
