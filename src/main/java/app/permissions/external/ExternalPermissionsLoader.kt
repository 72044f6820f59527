package app.permissions.external

import app.callbacks.Loader
import app.dispatch.HostActivity

/**
 * Interface for all the features that would like to request external permissions.
 * [ExternalPermissionsRequestImpl] loads the implementations and asks them for their permissions.
 */
interface ExternalPermissionsLoader : Loader<Unit> {

    /**
     * @param activity Top host [HostActivity].
     */
    fun getPermissions(activity: HostActivity): List<String>
}
