/*
 * Sends one backend request to clear the user's data and reports the outcome through the success
 * or failure callback. The parameters are the user-state signature query parameters plus the uid.
 * Any exception from the call is caught and logged, not thrown.
 */
package app.userstate

import app.logging.AppLogger
import app.signature.SignatureType
import app.support.toStringValues
import com.ixtenix.felis.userstate.UserStateImpl
import kotlinx.coroutines.CoroutineScope

internal class CleanUserDataRequest(
    private val userState: UserStateImpl,
    private val onSuccess: () -> Unit,
    private val onFailure: () -> Unit,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        val tag = userState.marker.name
        AppLogger.logTagged(tag, "clearUserData BE request")

        val clearProfileParams = LinkedHashMap<String, String>().apply {
            putAll(
                userState.queryParamsProvider.generateParams(
                    SignatureType.UserState,
                ).toStringValues(),
            )
            // Put last, so this uid replaces any uid in the generated parameters.
            put("uid", userState.environmentInfo.retrieveUid())
        }
        val result = runCatching {
            userState.appUserApiProvider.get().getAppUsers(clearProfileParams)
        }

        result.onSuccess {
            onSuccess()
        }.onFailure {
            AppLogger.logTagged(userState.marker.name, "clear user data backend call fail")
            onFailure()
        }
    }
}
