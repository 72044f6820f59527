package injection

import javax.inject.Provider

/** The providers a permission requester is built from; PermissionCheckerFactory resolves them per request. */
class PermissionCheckerParams(
    @JvmField val dialogController: Provider<*>,
    @JvmField val repository: Provider<*>,
    @JvmField val analytics: Provider<*>,
)
