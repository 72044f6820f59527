// Part of the backend stand-in (see Backend.kt): the paths the app's billing code calls.
package backend

object BillingRoutes {
    fun register() {
    }
}
