/*
 * Adapts the Felis authentication service to the engine's authentication binding. Construction
 * registers a state listener and a lifecycle listener for the activity, and every state change is
 * pushed to the engine as a message. Queries go straight to the service, while sign-in and
 * sign-out are launched as coroutines in the activity scope, so they return before the work runs.
 */
package authentication

import app.dispatch.HostActivity
import app.provider2.LoggerHolder
import com.ixtenix.engine.authentication.AuthenticationBinding
import com.ixtenix.felis.authentication.Authentication
import java.util.Objects
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import logging.AppLogger
import messaging.EngineMessenger
import org.slf4j.MarkerFactory

class FelisAuthenticationBinding(
    private val activity: HostActivity,
    private val activityScope: CoroutineScope,
    private val engineMessenger: EngineMessenger,
    private val authentication: Authentication
) : AuthenticationBinding {

    private val marker = MarkerFactory.getMarker("FelisAuthenticationBinding")

    init {
        val authenticationListener: Authentication.AuthenticationStateListener = object : Authentication.AuthenticationStateListener {
            override fun onAuthenticationStateChanged(playerId: String?, playerDisplayName: String?) {
                super.onAuthenticationStateChanged(playerId, playerDisplayName)
                // The message has an empty payload, so the engine must read the player id and name
                // back through the getters.
                engineMessenger.sendMessage("NativeInterface", "_OnAuthenticationStateChanged", "")
            }
        }

        // An empty object, so every lifecycle callback keeps the interface's default behavior.
        val lifecycleListener: Authentication.AuthenticationLifecycleStateListener = object : Authentication.AuthenticationLifecycleStateListener {}
        authentication.addListener(activity, authenticationListener)
        authentication.addLifecycleListener(activity, lifecycleListener)
    }

    override fun getPlayerDisplayName(): String? = authentication.playerDisplayName

    override fun getPlayerId(): String? = authentication.playerId

    override fun isAvailable(): Boolean = authentication.isAvailable

    override fun isSignOutSupported(): Boolean = authentication.isSignOutSupported

    override fun isSignedIn(): Boolean = authentication.isSignedIn()

    override fun signIn() {
        // Throws a NullPointerException at once when no logger is held, before any coroutine is
        // launched.
        Objects.requireNonNull(LoggerHolder.get())
        activityScope.launch {
            AppLogger.info(marker.name, "signIn")
            authentication.signIn(activity)
        }
    }

    override fun signOut() {
        Objects.requireNonNull(LoggerHolder.get())
        activityScope.launch {
            AppLogger.info(marker.name, "signOut")
            authentication.signOut(activity)
        }
    }
}
